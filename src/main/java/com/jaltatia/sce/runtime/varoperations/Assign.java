package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

public class Assign extends AssignmentOperation {

  String destName,  // variable getting assigned
    sourceName;  // variable/expr being assigned
  boolean sourceIsConstant;  // true if sourceName is actually a constant (string/num)

  /** Creates a new assignment of the given source (variable or constant)
   *   to the given destination variable.
   */
  public Assign(String destName, String sourceName, boolean sourceIsConstant) {
    this.destName = destName;
    this.sourceName = sourceName;
    this.sourceIsConstant = sourceIsConstant;
  }

  /**
   * A constant is stored as is. Two whole complex variables are copied field by field. Mixing a
   * whole complex variable with a simple variable or a field reference is reported as an
   * incompatible assignment.
   */
  public void evaluate(IRuntimeSession mySession) {
    VariableName destVarName = new VariableName(destName);
    IVariable destVar = mySession.getVariable(destVarName.getVarName());
    if (mySession.isTraceEnabled())
      mySession.getTraceOutput().writeln(
        2, "Assigning [" + sourceName + "] to [" + destName + "]");
    if (sourceIsConstant) {
      // a constant string
      IVariableField destField = mySession.getVariableField(destVarName);
      destField.setValue(sourceName);
    } else {
      // is source a complex variable without field name??
      VariableName sourceVarName = new VariableName(sourceName);
      IVariable sourceVar = mySession.getVariable(sourceVarName.getVarName());
      if (sourceVar.isComplexVariable() && (sourceVarName.getFieldName() == null) &&
          destVar.isComplexVariable() && (destVarName.getFieldName() == null)) {
        // both are complex 
        IComplexVariable complex = sourceVar.getComplexVariable();
        // Copying follows the source's field names, and each one is looked up in the destination.
        // Values pass as strings, so a null or __DD_NULL source field becomes empty.
        String[] fieldNames = complex.getFieldNames();
        for (int i = 0; i < fieldNames.length; i++) {
          IVariableField destField = mySession.getVariableField(destVarName.getVarName(), fieldNames[i]);
          destField.setValue(getStringValue(mySession, 
                                            new VariableName(sourceVarName.getVarName(), fieldNames[i])));
        }
      } else {
        // report error if dest is complex variable
        if (destVar.isComplexVariable() && (destVarName.getFieldName() == null))
          mySession.throwRTException("Incompatible assignment between " + sourceVarName + " and " + destVarName);
        // or source is complex variable
        if (sourceVar.isComplexVariable() && (sourceVarName.getFieldName() == null))
          mySession.throwRTException("Incompatible assignment between " + sourceVarName + " and " + destVarName);
        // Here at least one side names a field, or both sides are simple. The value keeps its
        // object type, and only null is turned into an empty string.
        IVariableField destField = mySession.getVariableField(destVarName);
        destField.setValue(getObjectValue(mySession, sourceVarName));
      }
    }
  }
}
