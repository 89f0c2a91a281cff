package com.jaltatia.sce.runtimecommon;

/**
 * The name of a variable or of a field of a complex variable, written "var" or "var:field".
 */
public class VariableName
{
	private final String varName;
	private final String fieldName;

	/** Splits at the first ':'; without one the field name is null. */
	public VariableName(String fullName)
	{
		int index = fullName.indexOf(':');
		if (index == -1)
		{
			varName = fullName;
			fieldName = null;
		}
		else
		{
			varName = fullName.substring(0, index);
			fieldName = fullName.substring(index + 1);
		}
	}

	public VariableName(String varName, String fieldName)
	{
		this.varName = varName;
		this.fieldName = fieldName;
	}

	public String getVarName()
	{
		return varName;
	}

	/** The field name, or null for a simple name. */
	public String getFieldName()
	{
		return fieldName;
	}

	@Override
	public String toString()
	{
		return fieldName == null ? varName : varName + ":" + fieldName;
	}
}
