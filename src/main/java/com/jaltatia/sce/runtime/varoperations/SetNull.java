/*
 * Marks a variable as null by storing the marker string "__DD_NULL", the same value SetDateTime's
 * getIntValue reads as 0. evaluate looks up the variable by its base name, then writes the marker
 * either into every field of a complex variable or into one field.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

public class SetNull extends AssignmentOperation
{
	String destName;
	
	public SetNull(String destName)
	{ 
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession)
	{
		VariableName destVarName = new VariableName(destName);
		IVariable destVar = mySession.getVariable(destVarName.getVarName());

		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Assigning NULL to [" + destName + "]");
    	}

		// A complex variable named without a field gets the marker in each of its fields; a name
		// with a field, or a variable that is not complex, takes the single-field branch.
		if( (destVar.isComplexVariable()) && (destVarName.getFieldName() == null) )
		{
			IComplexVariable complex = destVar.getComplexVariable();
			String fieldNames[] = complex.getFieldNames();
			
			for (int i = 0; i < fieldNames.length; i++)
			{
				IVariableField destField = mySession.getVariableField(destVarName.getVarName(), fieldNames[i]);
				destField.setValue("__DD_NULL");
			}
		}
		else	// a simple case
		{
			IVariableField destField = mySession.getVariableField(destVarName);
			destField.setValue("__DD_NULL");
		}
	}
}
