/*
 * Copies a string variable into a destination field with its leading and trailing whitespace
 * removed.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

public class TrimChar extends AssignmentOperation 
{
	String destName;
	String sourceName;

	public TrimChar(String destName, String sourceName)
	{
		this.destName = destName;
		this.sourceName = sourceName;		
	}
	
	@Override
	public void evaluate(IRuntimeSession mySession) 
	{
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Triming whitespace from [" + sourceName + "] to [" + destName + "]");
    	}		
		
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
		String value = getStringValue(mySession, new VariableName(this.sourceName));
		// String.trim strips each leading and trailing char at or below U+0020, control characters
		// included, but keeps inner spaces and non-ASCII space characters.
		destField.setValue(value.trim());		
	}

}
