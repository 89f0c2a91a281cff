/*
 * Shared vocabulary for CTI call operations. It holds the state names written into call-info
 * variables and the request names sent as the prefix of each line-based message, as in
 * "dial:5001". An implementation carries out one request in doOperation.
 */
package com.jaltatia.sce.runtime.connectivity.cti;

public interface ICTICallOperation {
	// static strings for CTI call states
	public final String DELIVERED = "delivered";
	/**
	 * Default state of the CallInfoData that getCurrentCallInfo creates when the session has none.
	 */
	public final String ESTABLISHED = "established";
	public final String HELD = "held";
	public final String CONFERENCED = "conferenced";
	public final String DISCONNECTED = "disconnected";
	public final String TRANSFERED = "transfered";
	public final String INITIATED = "initiated";
	public final String ORIGINATED = "originated";
	public final String BUSY = "busy";
	/**
	 * Initial state of the CallInfoData built by Dial, BlindCall and ConsultationCall; each reply
	 * line then replaces it.
	 */
	public final String FAILED = "failed";
	public final String NO_ANSWER = "noanswer";
	public final String UNREACHABLE = "unreachable";
	public final String UNKNOWN = "unknown";
	
	//request types sent across components
	public final String CALLINFOINITIALCALL_REQ = "callinfoInitialCall";
	public final String CALLINFO_REQ = "callinfo";
	public final String DIAL_REQ = "dial";
	public final String BLIND_CALL_REQ = "blindcall";
	public final String CONSULTATION_CALL_REQ = "consultationcall";
	public final String HOLD_REQ = "hold";
	public final String RETRIEVE_REQ = "retrieve";
	public final String DISCONNECT_REQ = "disconnect";
	public final String TRANSFER_REQ = "transfer";
	public final String CONFERENCE_REQ = "conference";
	public final String CONFERENCE_PARTY_REQ = "conferenceparty";
	public final String DISCONNECT_CONFERENCE_PARTY_REQ = "disconnectconferenceparty";
	
	/**
	 * Sends one request and handles its reply; execute() calls it before closing the connection.
	 */
	public void doOperation();
}
