package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Where an application's exit goes: a page that ends the dialog with the exit information, after
 * which the session ends.
 */
public class JaltatiaDefaultExitHandler extends Return {
	private static final long serialVersionUID = 1L;

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		super.handleRequest(generator, mySession);
		mySession.setRemoveSessionPending();
	}
}
