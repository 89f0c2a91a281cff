package com.jaltatia.sce.runtimecommon;

/**
 * Trace sink of a session. Levels: 1 runtime detail, 2 operation, 3 warning, 4 error.
 */
public interface ITraceInfo
{
	void writeln(int level, String text);
}
