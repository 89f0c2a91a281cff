package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Stores the lowercase form of a source string into a destination variable.
 */
public class ToLower extends AssignmentOperation 
{
	String destName;
	String sourceName;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the lowercase string
	 * sourceName	- the name of the string variable to convert to lowercase
	 */
	public ToLower(String destName, String sourceName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "ToLower [" + sourceName + "] to [" + destName + "]");
    	}		
		
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
		String value = getStringValue(mySession, new VariableName(this.sourceName));
		// toLowerCase() without a Locale uses the JVM default locale, so the result can differ
		// between locales, for example in Turkish with "I".
		destField.setValue(value.toLowerCase());		

	}

}
