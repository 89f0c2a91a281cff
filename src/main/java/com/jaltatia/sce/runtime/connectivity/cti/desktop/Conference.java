/*
 * Joins a held and an active call into a conference. doMerge sends "conference:<held>|<active>",
 * e.g. "conference:12|13", using getHeldCallId and getActiveCallId rather than its arguments. It
 * reads one reply and stores it as the state of the session's shared CallInfoData.
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtimecommon.SCESession;

public class Conference extends Merge implements IConference {
	public Conference(SCESession session, Object heldCallId, Object activeCallId) {
		super(session, heldCallId, activeCallId);
	}
	public Conference(SCESession session){
		super(session, null, null);
	}
	/**
	 * Empty: nothing is set for the simulator.
	 */
	protected void setController(Object call, Object connection) throws Exception { 
	}
	
	protected void doMerge(Object active, Object held) throws Exception {
		sendMessage(CONFERENCE_REQ + ":" + getHeldCallId() + "|" + getActiveCallId());
		receiveMessage();
	}

   	protected void handleResponse(String msg) {
   		getCurrentCallInfo().setState(msg);
	}
   	
}
