package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Sorts a collection variable in place, keyed by the optional field part of the name.
 */
public class Sort extends AssignmentOperation
{
	VariableName destName;
	boolean descending;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the list or array to sort (an optional field name gives the sort key)
	 * descending	- true to sort in descending order, false for ascending
	 */
	public Sort(String destName, boolean descending)
	{
		this.destName = new VariableName(destName);
		this.descending = descending;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Sorting [" + destName + "] in [" + ((this.descending) ? "descending" : "ascending") + "] order");
    	}		

		
		IVariable destVar = mySession.getVariable(destName.getVarName());
		ICollection collection = destVar.getCollection();
		// A variable that is not a collection is left unchanged, and no error is raised.
		if (collection != null)
		{
			// The reset calls on both sides of the sort keep the collection in its reset state
			// afterwards.
			collection.reset();
			collection.sort(this.descending, destName.getFieldName(), mySession);
			collection.reset();
		}
	}
}
