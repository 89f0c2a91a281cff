package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The 'Previous In Collection' subflow is passed the name of a variable that is
 * marked as special 'collection' variable. This subflow sets the current
 * position of this variable to the previous object within the collection.
 * 
 */
public class PreviousInCollection extends AssignmentOperation {

	String destName; // Destination operand

	public PreviousInCollection(final String destName) {
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
					"Previous In Collection [" + destName + "]");

		VariableName destVarName = new VariableName(destName);
		IVariable destVar = mySession.getVariable(destVarName.getVarName());
		ICollection collection = destVar.getCollection();
		// A variable with no collection yet is given one first, so previous() has a collection to
		// move within.
		if (collection == null) {
			collection = destVar.addCollection();
		}
		collection.previous();
	}

}
