/*
 * Converts a string into the joined base-16 codes of its UTF-16 characters and stores the result
 * in a destination field. evaluate resolves the destination field first, reads the source text,
 * builds the hex string, traces it and then writes it.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

public class StringToHexCharCodes extends AssignmentOperation 
{
	String destName;
	String sourceName;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the hex character codes
	 * sourceName	- the name of the string variable to convert
	 */
	public StringToHexCharCodes(String destName, String sourceName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
		

		String source = getStringValue(mySession, new VariableName(this.sourceName));
		StringBuilder result = new StringBuilder();
		
		try
		{
			for (int i = 0; i < source.length(); i++)
			{
				// Codes come out lowercase, unpadded and without separators: "Hi" gives 72 -> "48"
				// and 105 -> "69", so "4869", while a newline (10) gives the single digit "a".
				int charCode = source.charAt(i);
				result.append(Integer.toString(charCode, 16));
			}
		}		
		catch (Exception e)
		{
			throw new SCERuntimeException("Error converting string to hex character codes", e);
		}
		
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "StringToHexCharCodes [" + sourceName + "] to [" + destName + "] results in [" + result.toString() + "]");
    	}		
		

		
		destField.setValue(result.toString());		

	}
}
