package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The 'Delete From Collection' subflow is passed the name of a variable that is
 * marked as special 'collection' variable. This subflow removes the object at
 * the current position of the specified collection.
 * 
 */
public class DeleteFromCollection extends AssignmentOperation {

	String destName; // Destination operand

	public DeleteFromCollection(final String destName) {
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
					"Delete From Collection [" + destName + "]");

		VariableName destVarName = new VariableName(destName);
		// The lookup uses getVarName() of the parsed name, not destName as given.
		IVariable destVar = mySession.getVariable(destVarName.getVarName());
		ICollection collection = destVar.getCollection();
		// A variable with no collection yet is given one first, so the delete is applied to that
		// collection and does not fail on null.
		if (collection == null) {
			collection = destVar.addCollection();
		}
		collection.delete();
	}
}
