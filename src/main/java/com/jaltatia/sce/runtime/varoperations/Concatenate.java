/*
 * Appends a constant, or the string value of another variable, to the string value of the
 * destination field and writes the joined text back.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

public class Concatenate extends  AssignmentOperation {

    String destName,  // variable concatenating to
        sourceName;  // variable/expr being concatenated
    boolean sourceIsConstant;  // true if sourceName is actually a constant (string/num)

    public Concatenate(String dest, String source, boolean sourceIsConstant) {
        destName = dest;
        sourceName = source;
        this.sourceIsConstant = sourceIsConstant;
    }

    public void evaluate(IRuntimeSession mySession) {
        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2, "Concatenating [" + sourceName + "] to [" + destName + "]");
        // The whole VariableName is resolved to a field, not just the variable, so destName may
        // name a field of a complex variable.
        IVariableField destField = mySession.getVariableField(new VariableName(destName));
	if (sourceIsConstant) {
            // The constant is appended exactly as written: a destination of "ab" with the constant
            // "12" becomes "ab12".
            destField.setValue(destField.getStringValue() + sourceName);
        } else { 
            // getStringValue turns a null or __DD_NULL source into "", so a destination of "ab"
            // stays "ab" when the source is unset.
            destField.setValue(destField.getStringValue() + getStringValue(mySession, new VariableName(sourceName)));
        }
    }
}
