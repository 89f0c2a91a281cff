package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * This class represents an SMS.
 */
public class SMS extends Message implements IGenerator {
	private String body;

	/** @return the body with the variables filled in */
	public final String getSMSBody() {
		return fillInMessageBodyVariables(new StringBuilder(body)).toString();
	}

	public final void setSMSBody(String smsBody) {
		body = smsBody;
	}

	/**
	 * Hook for re-generating the fields of this SMS. The default implementation does nothing.
	 */
	public void updateSMS(SCESession mySession) {
	}

	/**
	 * Emits nothing for an SMS message.
	 */
	public void generate(IOutputGenerator generator) {
	}
}
