package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Transfers the held call to the active call with one request; the reply becomes the state of the
 * held call.
 */
public class Transfer extends Merge {
	public Transfer(SCESession session, Object heldCallId, Object activeCallId) {
		super(session, heldCallId, activeCallId);
	}

	protected void setController(Object call, Object connection) throws Exception {
	}

	protected void doMerge(Object active, Object held) throws Exception {
		// Request line is "transfer:<held>|<active>", held id first.
		sendMessage(TRANSFER_REQ + ":" + getHeldCallId() + "|" + getActiveCallId());
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		updateCallState(getHeldCallId(), msg);
		if (heldCallData instanceof VariableName) {
			setCallState(heldCallData.toString(), msg);
		}
	}
}
