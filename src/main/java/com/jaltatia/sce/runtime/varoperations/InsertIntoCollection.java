package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The 'Insert Into Collection' subflow is passed the name of a variable that is
 * marked as special 'collection' variable. This subflow makes a copy of the
 * current value of the specified variable and appends that copy to the end of
 * the specified collection. This subflow has no effect on the current position
 * of this variable within the collection. The type and values of this copied
 * variable are determined by the type and values of the variable in the
 * parameter list.
 * 
 */
public class InsertIntoCollection extends AssignmentOperation {

	String destName;
	String varName;

	public InsertIntoCollection(final String destName, final String varName) {
		this.destName = destName;
		this.varName = varName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput()
					.writeln(2,
							"Insert Into Collection [" + destName + "]");

		VariableName destVarName = new VariableName(destName);
		IVariable destVar = mySession.getVariable(destVarName.getVarName());
		ICollection collection = destVar.getCollection();
		// A variable with no collection yet is given one first, so the insert has a collection to
		// append to.
		if (collection == null) {
			collection = destVar.addCollection();
		}
		// The value is copied from varName, not destName, so another variable's value can be
		// appended to destName's collection. The name is passed together with the session, not as
		// a value.
		collection.insert(varName, mySession);
	}

}
