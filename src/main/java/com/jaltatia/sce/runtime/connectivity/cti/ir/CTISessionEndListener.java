package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.runtime.platforms.Toolkit;
import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtimecommon.ISessionEndListener;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Listener for the session end that executes the CTI end operation for
 * the session's extension.
 */
public class CTISessionEndListener implements ISessionEndListener {
	/**
	 * Extension retrieved for this session.
	 */
	String extension;
	
	/**
	 * The extension is fixed when the listener is created and is passed to the CTI end operation
	 * when the session ends.
	 */
	public CTISessionEndListener(String extension) {
		this.extension = extension;
	}

	/**
	 * Registers one listener per session, at its first CTI request; later calls do nothing.
	 */
	public static void register(SCESession session, String extension) {
		if (session.getProperty("___CTI.SessionEndListener") == null) {
			session.setProperty("___CTI.SessionEndListener", Boolean.TRUE);
			session.addSessionEndListener(new CTISessionEndListener(extension));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.sce.runtimecommon.ISessionEndListener#sessionEnd(com.jaltatia.sce.runtimecommon.SCESession)
	 */
	public void sessionEnd(SCESession mySession) {
		//Create and execute the CTI end operation.
		IExecutable ctiEnd = 
			Toolkit.getToolkit(mySession.getPlatformSettings()).createCTIEndOperation(mySession, extension);
		// The listener removes itself after the end operation runs, so it does not fire again for
		// this session.
		ctiEnd.execute();
		//Remove listener as it is no longer needed.
		mySession.removeSessionEndListener(this);
	}
}
