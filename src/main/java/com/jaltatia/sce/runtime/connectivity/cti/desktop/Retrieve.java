package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Sends "retrieve:<callid>" for one call; the reply line becomes the state of the call.
 */
public class Retrieve extends CTICallOperation {
	private Object callData;

	public Retrieve(SCESession session, Object heldCallId) {
		super(session);
		this.callData = heldCallId;
	}

	public void doOperation() {
		sendMessage(RETRIEVE_REQ + ":" + getCallId(callData, "Retrieve"));
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		updateCallState(getCallId(callData, "Retrieve"), msg);
		if (callData instanceof VariableName) {
			setCallState(callData.toString(), msg);
		}
	}
}
