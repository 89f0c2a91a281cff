package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The 'Empty Collection' subflow is passed the name of a variable that is
 * marked as special 'collection' variable. This subflow removes all objects
 * from the specified collection.
 * 
 */
public class EmptyCollection extends AssignmentOperation {

	String destName; // Destination operand

	public EmptyCollection(final String destName) {
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
					"Empty Collection [" + destName + "]");

		VariableName destVarName = new VariableName(destName);
		IVariable destVar = mySession.getVariable(destVarName.getVarName());
		ICollection collection = destVar.getCollection();
		// A missing collection is created before clearing. Emptying a variable that never had one
		// leaves it with an empty collection instead of none.
		if (collection == null) {
			collection = destVar.addCollection();
		}
		collection.removeAll();
	}

}
