package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * Writes one field of the call's VDU on IC. The VDU id is read from the session variable vdu:id
 * (or vdu_cache:id), which NewCall fills.
 */
public class SetVDU extends ICCommand {

	private static final String SETVDU_CMD = "SetVDU";
	private static final String ERROR_PREAMBLE = "ICSetVDU:";

	String fieldName;
	String value;

	public SetVDU(String fieldName, String value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	/**
	 * For example, "&cmdType=SetVDU&vdu_id=123&fieldName=name&fieldValue=Ann".
	 */
	protected String getCommand(String reqID) {
		String vduId = com.jaltatia.sce.runtime.connectivity.ic.SetVDU.getVDUID(session);
		if (vduId == null || vduId.length() == 0) {
			setError("No VDU ID");
			return null;
		}
		return "&cmdType=" + SETVDU_CMD + "&vdu_id=" + vduId + "&fieldName=" + fieldName + "&fieldValue=" + encode(value);
	}

	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	@Override
	protected Object parseResponse(String response) throws SCERuntimeException {
		// Setting a field returns no data.
		return null;
	}
}
