package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Asks the simulator for the state of one call with "callinfo:<callid>" and writes the call id and
 * that state into the variable named by getName().
 */
public class CallInfo extends CTICallOperation {
	private Object callData;

	public CallInfo(String name, SCESession session, Object callId) {
		super(session);
		setName(name);
		this.callData = callId;
	}

	public void doOperation() {
		sendMessage(CALLINFO_REQ + ":" + getCallId(callData, "CallInfo"));
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		setCallInfoVariableValues(getName(), new CallInfoData(getCallId(callData, "CallInfo"), "", "", "", "", "", msg));
	}
}
