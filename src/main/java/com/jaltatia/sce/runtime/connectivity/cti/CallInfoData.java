package com.jaltatia.sce.runtime.connectivity.cti;

import java.io.Serializable;

/**
 * The data of one call as the CTI operations copy it into a call-info variable (fields callid,
 * ani, dnis, stationextension, ucid, uui, state). Kept on the session, so it is serializable.
 */
public class CallInfoData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String callId;
	private String callingNumber;
	private String calledNumber;
	private String extension;
	private String ucid;
	private String uui;
	private String state;

	public CallInfoData(String callId, String callingNumber, String calledNumber, String extension, String ucid, String uui, String state) {
		this.callId = callId;
		this.callingNumber = callingNumber;
		this.calledNumber = calledNumber;
		this.extension = extension;
		this.ucid = ucid;
		this.uui = uui;
		this.state = state;
	}

	public String getCallId() {
		return callId;
	}

	public String getCallingNumber() {
		return callingNumber;
	}

	public String getCalledNumber() {
		return calledNumber;
	}

	public String getExtension() {
		return extension;
	}

	public String getUCID() {
		return ucid;
	}

	public String getUUI() {
		return uui;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
