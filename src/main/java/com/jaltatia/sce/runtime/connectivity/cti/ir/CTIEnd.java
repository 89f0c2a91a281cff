package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Tells the CTI connector that the session of an extension (channel) has ended.
 *
 *   {URL}/cticonnector/CTIEnd?channel={0} (or extension={0})
 */
public class CTIEnd extends CTICommand {
	private String token;

	public CTIEnd(SCESession session, String token) {
		super(session);
		this.token = token;
	}

	/**
	 * Runs at the end of the session, so a failed request is not raised.
	 */
	protected boolean canThrowException() {
		return false;
	}

	/**
	 * The reply, or null after a failed request, is not used.
	 */
	public void processResponse(String response) {
	}

	/**
	 * Uses the token kept since registration: the session's variables may be gone by now.
	 */
	public String getServletNameParams() {
		try {
			return "/cticonnector/CTIEnd?" + URLEncoder.encode((isIR() ? "channel=" : "extension=") + token, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			return null;
		}
	}
}
