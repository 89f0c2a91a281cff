package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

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
	 * The VDU id of the session's call, "" when no call was started, null without a VDU variable.
	 */
	static String getVDUID(SCESession session) {
		IVariableField field = session.getVariableField("vdu", "id");
		if (field == null) {
			field = session.getVariableField("vdu_cache", "id");
		}
		return field == null ? null : field.getStringValue();
	}

	/**
	 * For example, "&cmdType=SetVDU&vdu_id=123&fieldName=name&fieldValue=Ann".
	 */
	protected String getCommand(String reqID) {
		String vduId = getVDUID(session);
		if (vduId == null || vduId.length() == 0) {
			setError("No VDU ID");
			return null;
		}
		return "&cmdType=" + SETVDU_CMD + "&vdu_id=" + vduId + "&fieldName=" + fieldName + "&fieldValue=" + value;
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
