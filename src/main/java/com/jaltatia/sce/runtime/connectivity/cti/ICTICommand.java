package com.jaltatia.sce.runtime.connectivity.cti;

/**
 * A CTI operation sent over HTTP to the CTI connector (the ir, vp and other platforms).
 */
public interface ICTICommand {
	/**
	 * Returns the connector path and the encoded parameters, "/cticonnector/<Op>?...".
	 */
	public String getServletNameParams();

	/**
	 * Takes the decoded first line of the connector's reply.
	 */
	public void processResponse(String response);
}
