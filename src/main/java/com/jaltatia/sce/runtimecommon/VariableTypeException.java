package com.jaltatia.sce.runtimecommon;

/**
 * A variable was used as a kind it is not (simple as complex, or the reverse).
 */
public class VariableTypeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public VariableTypeException(String message)
	{
		super(message);
	}
}
