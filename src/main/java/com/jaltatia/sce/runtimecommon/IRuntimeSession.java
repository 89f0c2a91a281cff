package com.jaltatia.sce.runtimecommon;

/**
 * The view of a dialog session that variable operations, collections, factories and pluggable
 * connectors work with.
 */
public interface IRuntimeSession
{
	/** The variable named "var" (a "var:field" name gives the variable "var"); null when absent. */
	IVariable getVariable(String name);

	/** The field of a simple variable, or the named field of a complex one; null when absent. */
	IVariableField getVariableField(VariableName name);

	IVariableField getVariableField(String varName, String fieldName);

	boolean isTraceEnabled();

	ITraceInfo getTraceOutput();

	/** Always throws an SCERuntimeException with the message. */
	void throwRTException(String message);
}
