package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Sends "disconnect:<callid>" for one call; the reply line becomes the state of the call.
 */
public class Disconnect extends CTICallOperation {
	private Object callData;

	public Disconnect(SCESession session, Object callId) {
		super(session);
		this.callData = callId;
	}

	public void doOperation() {
		sendMessage(DISCONNECT_REQ + ":" + getCallId(callData, "Disconnect"));
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		updateCallState(getCallId(callData, "Disconnect"), msg);
		if (callData instanceof VariableName) {
			setCallState(callData.toString(), msg);
		}
	}
}
