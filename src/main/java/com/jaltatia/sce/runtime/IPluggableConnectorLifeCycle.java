/*
 * Callbacks for a session's application lifecycle: start, the outcome of posting initial
 * variables, exit sent, and reentry.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

public interface IPluggableConnectorLifeCycle {
	
	void applicationStarted(IRuntimeSession session,boolean mixedMode);
	void initialVariablesPosted(IRuntimeSession session,boolean success);
	void sentApplicationExit(IRuntimeSession session);
	void applicationReentered(IRuntimeSession session);
}
