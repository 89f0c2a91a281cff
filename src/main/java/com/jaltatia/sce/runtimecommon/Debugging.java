package com.jaltatia.sce.runtimecommon;

/**
 * Base of the nodes a debugger can stop at; the debug id names the node in breakpoints.
 */
public class Debugging implements IDebugging
{
	private String debugId;

	public Debugging()
	{
	}

	public String getDebugId()
	{
		return debugId;
	}

	public void setDebugId(String debugId)
	{
		this.debugId = debugId;
	}
}
