package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.util.Stack;

/**
 * Walks back the call stack and stores the previously visited node(s)
 *  in a variable.
 */
public class CaptureLastNodeInfo extends AssignmentOperation {

   /**
    * Call-stack entries ending with this suffix are application roots. When several nodes are
    * captured they are skipped and not counted.
    */
   private static final String APP_ROOT = "/AppRoot";
  
   private final VariableName varName;
   private final int numberToCapture;
   private final boolean makeCollection;
   
   public CaptureLastNodeInfo(String varName) {
      this(varName, 1, false);
   }
   
   /**
    * A numberToCapture of 1 stores one node name, and 0 or below captures the whole stack. A
    * collection is allowed only for a plain variable name with no field part.
    */
   public CaptureLastNodeInfo(String varName, int numberToCapture, boolean makeCollection ) {
      this.varName = new VariableName(varName);
      if (makeCollection && this.varName.getFieldName() != null) {
         throw new IllegalArgumentException("CaptureLastNodeInfo only supports creating a collection with simple variables.");
      }
      this.numberToCapture = numberToCapture;
      this.makeCollection = makeCollection;
   }

   public void evaluate( IRuntimeSession mySession ) {
      // Only an SCESession exposes the call stack and runtime properties, so any other session
      // type is refused.
      if (! ( mySession instanceof SCESession)) {
         throw new IllegalArgumentException("This assignment operation only works with SCESession objects.");
      }
      SCESession sceSession = (SCESession) mySession;
      
      boolean rootInline = sceSession.getRuntimePropertyEnabled("vxmlrootinline");
      Stack<String> callStack = new Stack<String>();
      // The stack is copied, so the pops below never change the session's own call stack.
      callStack.addAll(sceSession.getCallStack());
      
      try {
         IVariable variable = sceSession.getVariable(varName.getVarName());
         IVariableField field;
         
         if (variable == null) {
            sceSession.throwRTException("Variable \"" + varName + "\" does not exist in the application.");
         }
         if (variable.isSimpleVariable()) {
            field = variable.getSimpleVariable();
         }
         else {
            if (makeCollection) {
               sceSession.throwRTException("CaptureLastNodeInfo does not support creating collections for complex variables.");
            }
            field = variable.getComplexVariable().getField(varName.getFieldName());
            if (field == null) {
               sceSession.throwRTException("Variable \"" + varName + "\" does not contain the field \"" + varName.getFieldName() + "\"");
            }
         }
         
         // anything will have at least 2 elements at this point. ( this form, parent form, root form ) or
         // ( this form and parent form ) if it's an inlined vxml document.
         callStack.pop();
         // Now, if we are only to capture the immediate node, pull off the parent as well.
         if ( numberToCapture == 1 ) {
            if (!rootInline) {
               // in a non-inlined situation, also pop the root entry
               callStack.pop();
            }
            
            if (sceSession.isDDTraceEnabled()) {
               sceSession.getTraceOutput().writeln(1, "Capturing last node information to variable [" + varName.toString() + "]");
            }
            // By this point the current entry has been removed, and also the root entry unless
            // vxmlrootinline is set. An empty stack here throws EmptyStackException, which the
            // catch below reports.
            String lastForm = callStack.pop();
            field.setValue( lastForm );
         }
         // This will attempt to dig back the prescribed number of calls.  If the collection flag is turned on,
         // it will record each to separate spots in a collection.  If the collection flag is turned off, then the
         // nodes are stored in a delimited string.
         else {
            // Example: numberToCapture 3 with entries B, A and X under the current one stores
            // "B|A|X". Any /AppRoot entries between them are skipped without counting.
            int size = numberToCapture;
            if ( size <= 0 ) {
               size = callStack.size();
            }
            ICollection collection = null;
            if ( makeCollection ) {
              collection = variable.addCollection();
              if (sceSession.isDDTraceEnabled()) {
                 sceSession.getTraceOutput().writeln(1, "Capturing last node information to variable [" + varName.toString() + "].  Creating a collection to store the results.");
              }
            } else {
              if (sceSession.isDDTraceEnabled()) {
                 sceSession.getTraceOutput().writeln(1, "Capturing last node information to variable [" + varName.toString() + "].  Nodes will be stored to a delimited string.");
              }
            }
            int count = 0;
            while (!callStack.isEmpty() && count < size) {
               String lastForm = callStack.pop();
               if (lastForm.endsWith(APP_ROOT)) {
                  continue;
               } else if ( makeCollection ) {
                 // For each node the field is set and then append is called, so the collection
                 // receives one entry per captured node.
                 field.setValue(lastForm);
                 collection.append();
               } else if ( count == 0 ) {
                 field.setValue(lastForm);
               } else {
                 field.setValue(field.getStringValue() + "|" + lastForm);
               }
               ++count;
            }
            if ( makeCollection ) {
              collection.reset();
              collection.next();
            }
         }
      } catch ( Exception e) {
         // Any exception raised in the block, including an empty stack or a missing variable, is
         // reported as a single "Error determining last form" runtime error.
         sceSession.throwRTException("Error determining last form", e);
      }
   }
}
