package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Joins a held and an active call (conference or transfer): the subclass sets the controller,
 * then merges the two calls. Each call id is a call-info variable or the id as text.
 */
public abstract class Merge extends CTICallOperation {
	protected Object heldCallData;
	protected Object activeCallData;

	public Merge(SCESession session, Object heldCallId, Object activeCallId) {
		super(session);
		this.heldCallData = heldCallId;
		this.activeCallData = activeCallId;
	}

	public String getHeldCallId() {
		return getCallId(heldCallData, getClass().getSimpleName());
	}

	public String getActiveCallId() {
		return getCallId(activeCallData, getClass().getSimpleName());
	}

	protected abstract void setController(Object call, Object connection) throws Exception;

	protected abstract void doMerge(Object active, Object held) throws Exception;

	public void doOperation() {
		try {
			setController(activeCallData, null);
			doMerge(activeCallData, heldCallData);
		}
		catch (RuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			getSession().throwRTException("Unable to merge calls: " + e.getMessage(), e);
		}
	}
}
