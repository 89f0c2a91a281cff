package com.jaltatia.sce.runtimecommon;

/**
 * Report and alarm sink of a session.
 */
public interface IReportInfo
{
	void report(String level, String type, String transactionName, String reason, String varName, String varValue);

	void reportAlarm(String level, String reason, String varName, String varValue, boolean logAlarm);
}
