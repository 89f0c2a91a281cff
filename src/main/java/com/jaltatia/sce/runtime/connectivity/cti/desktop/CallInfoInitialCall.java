package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Asks the simulator for the state of the initial call; the session's cached call info, with that
 * state, goes to the variable "cticallinfo".
 */
public class CallInfoInitialCall extends CTICallOperation {
	public CallInfoInitialCall(SCESession session) {
		super(session);
	}

	public void doOperation() {
		sendMessage(CALLINFOINITIALCALL_REQ);
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		CallInfoData data = getCurrentCallInfo();
		data.setState(msg);
		setCallInfoVariableValues("cticallinfo", data);
	}
}
