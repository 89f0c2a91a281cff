package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtime.connectivity.ic.ICSessionEndListener;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * Starts an IC call. The VDU id from the reply is stored in vdu.id and vdu_cache.id, where
 * InvokeWorkflow and TransferCall read it.
 */
public class NewCall extends ICCommand {
	private static final String NEWCALL_CMD = "NewCall";
	private static final String ERROR_PREAMBLE = "ICNewCall:";

	/*
	 * Executes the command that builds the actual command to be executed. NOTE:
	 * This must initially go out through the web interface of the VOX
	 * application and then it gets forwarded through a RequestID.
	 */
	protected String getCommand(String reqID) 
	{
		return (new String("&cmdType=" + NewCall.NEWCALL_CMD));
	}

	/**
	 * Return the error preamble (ICNewCall)
	 * 
	 * @return The error preamble
	 */
	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	@Override
	protected Object parseResponse(String response) throws SCERuntimeException 
	{
		String subString;
		String vduID;

		// The id lies between the first and last '&', after the first '='. For example,
		// "a&vdu_id=123&end" gives "vdu_id=123", then "123".
		subString = response.substring(response.indexOf("&") + 1, response.lastIndexOf("&"));
		vduID = subString.substring(subString.indexOf("=") + 1);

		IVariableField field = session.getVariableField("vdu", "id");
		if (field != null) {
			field.setValue(vduID);
		}
		field = session.getVariableField("vdu_cache", "id");
		if (field != null) {
			field.setValue(vduID);
		}
		// The end of the session tells IC that this call is gone.
		session.addSessionEndListener(new ICSessionEndListener(vduID));

		return null;
	}

}
