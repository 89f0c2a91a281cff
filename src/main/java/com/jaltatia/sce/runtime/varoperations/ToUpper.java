package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Stores the uppercase form of a source string into a destination variable.
 */
public class ToUpper extends AssignmentOperation 
{
	String destName;
	String sourceName;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the uppercase string
	 * sourceName	- the name of the string variable to convert to uppercase
	 */
	public ToUpper(String destName, String sourceName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "ToUpper [" + sourceName + "] to [" + destName + "]");
    	}		
		
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
		String value = getStringValue(mySession, new VariableName(this.sourceName));
		// toUpperCase() uses the JVM default locale, and the length can change, for example "ß"
		// becomes "SS".
		destField.setValue(value.toUpperCase());		
	}

}
