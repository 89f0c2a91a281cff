/*
 * Drops one party from a conference: sends "disconnectconferenceparty:<party>" and passes the
 * single reply line to the handleResponse inherited from ConferenceParty.
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;

public class RemoveConferenceParty extends ConferenceParty {
  
	public RemoveConferenceParty(SCESession session, Object conferenceCallData, Object partyNumber) {
		super(session,conferenceCallData,partyNumber);
	}
	
	public void doOperation() {
	    sendMessage(DISCONNECT_CONFERENCE_PARTY_REQ + ":" + getPartyNumber());
	    receiveMessage();
	}
}
