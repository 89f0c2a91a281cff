package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Sends "hold:<callid>" for one call; the reply line becomes the state of the call.
 */
public class Hold extends CTICallOperation {
	private Object callData;

	public Hold(SCESession session, Object callData) {
		super(session);
		this.callData = callData;
	}

	public void doOperation() {
		sendMessage(HOLD_REQ + ":" + getCallId(callData, "Hold"));
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		updateCallState(getCallId(callData, "Hold"), msg);
		if (callData instanceof VariableName) {
			setCallState(callData.toString(), msg);
		}
	}
}
