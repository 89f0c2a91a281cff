package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Ends CTI for the session on the desktop platform. The simulator has no end request, so nothing
 * is sent: the call info cached on the session is dropped. The token is not used here.
 */
public class CTIEnd implements IExecutable {
	private SCESession session;

	public CTIEnd(SCESession session, String token) {
		this.session = session;
	}

	public void execute() {
		session.removeProperty("___CTI.CallInfo");
	}
}
