package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * Reads one field of the call's VDU from IC and returns its value as a String.
 */
public class GetVDU extends ICCommand {

	private static final String GETVDU_CMD = "GetVDU";
	private static final String ERROR_PREAMBLE = "ICGetVDU:";
	private static final String VALUE = "&value=";

	String fieldName;

	public GetVDU(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * For example, "&cmdType=GetVDU&vdu_id=123&fieldName=name".
	 */
	protected String getCommand(String reqID) {
		String vduId = com.jaltatia.sce.runtime.connectivity.ic.SetVDU.getVDUID(session);
		if (vduId == null || vduId.length() == 0) {
			setError("No VDU ID");
			return null;
		}
		return "&cmdType=" + GETVDU_CMD + "&vdu_id=" + vduId + "&fieldName=" + fieldName;
	}

	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	/**
	 * The reply is "status=ok&value=<v>"; the value is all that follows "&value=".
	 */
	@Override
	protected Object parseResponse(String response) throws SCERuntimeException {
		int ndx = response.indexOf(VALUE);
		if (ndx == -1) {
			setError(response);
			return null;
		}
		return response.substring(ndx + VALUE.length());
	}
}
