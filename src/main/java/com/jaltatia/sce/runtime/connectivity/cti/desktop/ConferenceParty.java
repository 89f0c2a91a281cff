/*
 * Resolves the party number once, at construction, from a variable name or a string, then sends it
 * to add the party. The reply updates a call variable only when callData names one.
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Adds a party to the conference with "conferenceparty:<party>"; the reply becomes the state of
 * the conference call's variable.
 */
public class ConferenceParty extends CTICallOperation {
	private Object callData;
	private String partyNumber;

	public ConferenceParty(SCESession session, Object callData, Object partyNumber) {
		super(session);
		this.callData = callData;
		// Both branches trim, so " 5551234 " is sent as "5551234"; any other type, null included,
		// is rejected.
		if (partyNumber instanceof VariableName) {
			this.partyNumber = VariableUtil.getVariableValue(session, (VariableName) partyNumber).trim();
		}
		else if (partyNumber instanceof String) {
			this.partyNumber = ((String) partyNumber).trim();
		}
		else {
			throw new IllegalArgumentException("Illegal partynumber type " + partyNumber);
		}
	}

	protected String getPartyNumber() {
		return partyNumber;
	}

	public void doOperation() {
		sendMessage(CONFERENCE_PARTY_REQ + ":" + getPartyNumber());
		receiveMessage();
	}

	protected void handleResponse(String msg) {
		// A call id given as plain text has no variable to update, so the reply is then dropped.
		if (callData instanceof VariableName) {
			setCallState(callData.toString(), msg);
		}
	}
}
