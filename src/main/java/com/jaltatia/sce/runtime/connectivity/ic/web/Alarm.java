package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * Helper class to handle the alarm-related commands like send alarm to IC
 * 
 */
public class Alarm extends ICCommand
{
	/**
	 * Value sent as cmdType; the IC connector dispatches on it.
	 */
	private static final String ALARM_CMD = "Alarm";
	private static final String ERROR_PREAMBLE = "ICAlarm:";

	String alarmName;
	String alarmType;
	String alarmDescription;

	public Alarm(String alarmName, String alarmDescription, String alarmType) 
	{
		this.alarmName = alarmName;
		this.alarmType = alarmType;
		this.alarmDescription = alarmDescription;
	}

	/*
	 * Executes the command that builds the actual command to be executed. NOTE:
	 * This must initially go out through the web interface of the VOX
	 * application and then it gets forwarded through a RequestID 
	 */
	protected String getCommand(String reqID) {

		// reqID is not used here. Name, type and description are encoded each, and executeCommand
		// URL-encodes the whole string again when it builds the request URL.
		return (new String("&cmdType=" + Alarm.ALARM_CMD + "&alarmName=" + encode(this.alarmName) + "&alarmType=" + encode(this.alarmType) + "&alarmDescription=" + encode(this.alarmDescription)));
	}

	/**
	 * Return the error preamble (ICAlarm)
	 * 
	 * @return The error preamble
	 */
	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	@Override
	protected Object parseResponse(String response) throws SCERuntimeException {
		// An alarm returns no data, so executeCommand returns null on success.
		return null;
	}

}
