package com.jaltatia.sce.runtimecommon;

public class LoggerUtil
{
	private LoggerUtil()
	{
	}

	/** Writes the text to the session's trace when its trace is on. */
	public static void writeTrace(IRuntimeSession session, int level, String text)
	{
		if (session.isTraceEnabled())
			session.getTraceOutput().writeln(level, text);
	}
}
