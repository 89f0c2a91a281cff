package com.jaltatia.sce.runtimecommon;

public interface IComplexVariable
{
	/** The field of that name, matched without regard to case; null when absent. */
	IVariableField getField(String fieldName);

	String[] getFieldNames();

	IVariableField[] getFields();
}
