package com.jaltatia.sce.runtime.connectivity.ic.web;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

public class TransferCall extends ICCommand {

	private static final String CALLTRANSFER_CMD = "Transfer";
	private static final String ERROR_PREAMBLE = "ICTransferCall:";

	String destination;
	String vdu_Id;
	boolean isVariable;

	/**
	 * If isVariable is true, destination names a session variable holding the extension. Otherwise
	 * destination is the extension itself.
	 */
	public TransferCall(String destination, boolean isVariable) {
		this.destination = destination;
		this.isVariable = isVariable;
	}

	/*
	 * Executes the command that builds the actual command to be executed. NOTE:
	 * This must initially go out through the web interface of the VOX
	 * application and then it gets forwarded through a RequestID (reqID).
	 */
	protected String getCommand(String reqID) {
		String dest = null;
		IVariableField field = session.getVariableField("vdu", "id");
		if (field != null) {
			vdu_Id = field.getStringValue();
			// An empty VDU id means no NewCall has stored one.
			if (vdu_Id.length() > 0) {
				if (this.isVariable) {
					VariableName varName = new VariableName(this.destination);
					IVariableField destinationVar = session.getVariableField(varName);
					if (destinationVar == null) {
						// setError throws unless sage.ic.throwexceptions is set to a value other
						// than true.
						setError("variable: " + this.destination + " does not exist");
						return null;
					}
					dest = destinationVar.getStringValue();
					if (dest == null) {
						setError("variable: " + this.destination + " is not set");
						return null;
					}
				}
				else {
					dest = this.destination;
				}
				// For example, "&cmdType=Transfer&vdu_id=123&transferExt=4000".
				return (new String("&cmdType=" + TransferCall.CALLTRANSFER_CMD + "&vdu_id=" + vdu_Id + "&transferExt=" + dest));
			}
			else {
				setError("No VDU ID");
			}
		}
		else {
			setError("IC is not enabled or no VDU variable exists.");
		}
		return null;
	}

	/**
	 * Return the error preamble (ICTransferCall)
	 * 
	 * @return The error preamble
	 */
	protected String getErrorPreamble() {
		return ERROR_PREAMBLE;
	}

	@Override
	protected Object parseResponse(String response) throws SCERuntimeException {
		// A transfer returns no data, so executeCommand returns null on success.
		return null;
	}
}
