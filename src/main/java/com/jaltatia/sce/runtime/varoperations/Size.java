package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;

/**
 * Stores the element count of a source variable into a numeric destination variable.
 */
public class Size extends AssignmentOperation 
{
	String destName;
	String sourceName;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the numeric variable which will receive the size value
	 * sourceName	- the name of the variable whose collection size is used (1 if it is not a collection)
	 */
	public Size(String destName, String sourceName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Assiging Size of [" + sourceName + "] to [" + destName + "]");
    	}		
		
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
	
		VariableName sourceVarName = new VariableName(sourceName);
		
		// Only the variable part of the source name is used. Any field part is ignored.
		IVariable sourceVar = mySession.getVariable(sourceVarName.getVarName());
		ICollection collection = sourceVar.getCollection();
		// A variable without a collection counts as one value, so it gives 1. An empty collection
		// gives 0.
		if (collection == null)
		{
			setField(destField, new BigDecimal(1), false);			
		}
		else
			setField(destField, new BigDecimal(collection.size()), false);
	}
}
