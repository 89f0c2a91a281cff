/*
 * Moves a collection variable's current position back to the beginning. evaluate looks the
 * variable up in the session, gives it a collection through addCollection if it has none, then
 * calls reset on that collection.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Resets the current position of this variable to the beginning of the
 * collection.
 * 
 */
public class ResetCollection extends AssignmentOperation {

	String destName; // Destination operand

	public ResetCollection(final String destName) {
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
            		"Resetting collection [" + destName + "]");

		VariableName destVarName = new VariableName(destName);
		// The lookup uses the variable part returned by getVarName, not the raw destName text.
		IVariable destVar = mySession.getVariable(destVarName.getVarName());
		ICollection collection = destVar.getCollection();
		// A variable with no collection gets one first, so reset is never called on null.
		if (collection == null) {
			collection = destVar.addCollection();
		}
		collection.reset();
	}

}
