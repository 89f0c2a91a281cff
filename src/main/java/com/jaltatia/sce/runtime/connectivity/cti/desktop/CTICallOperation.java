/*
 * Base for the desktop CTI requests. Each instance opens its own line-based socket to a CTI
 * simulator on localhost when it is constructed. execute() runs the subclass's doOperation,
 * registers the session-end listener and closes the socket. Subclasses send a request with
 * sendMessage, then call receiveMessage, which passes the reply line to their handleResponse.
 * Results reach the dialog as fields of complex session variables, through
 * setCallInfoVariableValues or setCallState, or in the CallInfoData kept as a session property.
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.ICTICallOperation;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtime.connectivity.cti.ir.CTISessionEndListener;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public abstract class CTICallOperation implements ICTICallOperation, IExecutable{
	/**
	 * Default simulator port, used when the system property sage.cti.simulator.port is not set.
	 */
	public static final int CTI_SIMULATOR_PORT = 5555;
	
	public static final String DIAL_ERROR_RESP = "Dial error";
	public static final String HOLD_ERROR_RESP = "Hold error";
	public static final String RETRIEVE_ERROR_RESP = "Retrieve error";
	public static final String DISCONNECT_ERROR_RESP = "Disconnect error";
	public static final String TRANSFER_ERROR_RESP = "Transfer error";
	public static final String CONFERENCE_ERROR_RESP = "Conference error";
	public static final String CALLINFO_ERROR_RESP = "Callinfo error";
	public static final String UNKNOWN_REQ_RESP = "Unknown request";
	
	
	/**
	 * Static, so one map of call id to state is shared by every instance in the JVM; reads and
	 * writes go through the static synchronized methods below, which lock on the class.
	 */
	private static Map<String, String> callIdToStateMap = new HashMap<String, String>();
	
	/**
	 * Opened per instance by initComm and closed by closeComm at the end of execute().
	 */
	protected Socket socket;
	protected PrintWriter out;
	protected BufferedReader in;
	
	private SCESession session;
	private String name;
	
	public CTICallOperation(SCESession session) {
		this.session = session;
		initComm();
	}
	
	/**
	 * Order matters here. The end listener is registered only if doOperation returns normally,
	 * while the finally block closes the socket in every case, so a failed request does not leave
	 * the connection open.
	 */
	public void execute() {
		try {
			doOperation();
			CTISessionEndListener.register(session, null);
		}
		finally {
			try {
				closeComm();
			} catch (Exception e) {
				// closeComm reports its own failures; this catch covers anything that still
				// escapes it.
				session.throwRTException("Unable to close socket connections: " + e.getMessage(), e);
			}
		}
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

   	/**
   	 * The CallInfoData lives in the session property "___CTI.CallInfo", so all operations in a
   	 * session share it and a state set on it persists. A missing value, or one of another type
   	 * (the ClassCastException is ignored), is replaced by a fresh one: "0", five empty strings and
   	 * ESTABLISHED. The method is synchronized on this instance only, so it does not serialize
   	 * separate operations.
   	 */
   	public synchronized CallInfoData getCurrentCallInfo() {
   		CallInfoData info = null;
   		try {
   			info = (CallInfoData)session.getProperty("___CTI.CallInfo");
   		}
   		catch(ClassCastException e) {
   		}
   		if(info == null) {   					
   			info = new CallInfoData("0","","","","","",ESTABLISHED);
   			session.setProperty("___CTI.CallInfo",info);
   		}
   		return info;
   	}
   	
	/**
	 * Called by receiveMessage with each non-null reply line.
	 */
	abstract protected void handleResponse(String msg);

	protected SCESession getSession() {
		return session;
	}
	
	/**
	 * Sends msg as one line and logs it at trace level 1 after the flush.
	 */
	protected void sendMessage(String msg) {
		out.println(msg);
	    out.flush();
	    
   		LoggerUtil.writeTrace(getSession(),1,"CTICallOperation Request: " + msg);   			
	
	}
	
	/**
	 * Blocks until one line arrives. At end of stream readLine gives null: handleResponse is
	 * skipped, so no variable is updated, and null is returned. An IOException is reported through
	 * throwRTException, leaving response as "".
	 */
	protected String receiveMessage() {
		String response="";
		try {
			response = in.readLine();

			if (response != null) 
			{
			   	handleResponse(response);
			}
			LoggerUtil.writeTrace(getSession(),1,"CTICallOperation Response: " + response);   
		}
		catch(IOException e) {
			session.throwRTException("Error reading socket",e);
		}
		return response;
	}
	
	/**
	 * Last write wins: a second state for the same id replaces the first.
	 */
	protected static synchronized void updateCallState(String id, String state) {
		callIdToStateMap.put(id, state);
	}
	
	
	/**
	 * Returns null for an id that was never updated.
	 */
	protected static synchronized String getCallState(String id) {
		return callIdToStateMap.get(id);
	}
	
	/**
	 * The call id of callData: the "callid" field of a call-info variable, or the text given. A
	 * missing or empty id goes to throwRTException, so no request is sent.
	 */
	protected String getCallId(Object callData, String operation) {
		// A VariableName is read as the "callid" field of the variable of that name; anything else
		// uses its toString().
		String callId = callData instanceof VariableName
			? VariableUtil.getVariableValue(session, new VariableName(callData.toString(), "callid"))
			: (callData == null ? null : callData.toString());
		if (callId == null || callId.length() == 0) {
			session.throwRTException("No valid call id in CTI " + operation + " operation");
		}
		return callId;
	}

	/**
	 * Sets only the "state" field; varName must name an existing complex variable, or the cast or
	 * field lookup fails.
	 */
	protected void setCallState(String varName, String state) {
	   	IComplexVariable infoVar  = (IComplexVariable)getSession().getVariable(varName);
	   	infoVar.getField("state").setValue(state);
	}
	
	/**
	 * Copies all seven CallInfoData values into the same-named fields of a complex variable, e.g.
	 * getCallId() into "callid"; a null info changes nothing.
	 */
	protected void setCallInfoVariableValues(String varName, CallInfoData info) {
	   	if(info == null) return;
	   	IComplexVariable infoVar  = (IComplexVariable)getSession().getVariable(varName);
	   	infoVar.getField("callid").setValue(info.getCallId());
	   	infoVar.getField("ani").setValue(info.getCallingNumber());
	   	infoVar.getField("dnis").setValue(info.getCalledNumber());
	   	infoVar.getField("stationextension").setValue(info.getExtension());
	   	infoVar.getField("ucid").setValue(info.getUCID());
	   	infoVar.getField("uui").setValue(info.getUUI());
	   	infoVar.getField("state").setValue(info.getState());
	}
	
	/**
	 * On failure the error goes to throwRTException, and out and in stay null.
	 */
	private void initComm() {
		try {
			// Messages are line based: one request per println, one reply per readLine.
			// The system property sage.cti.simulator.port may point at another port on this machine.
			socket = new Socket("localhost", Integer.getInteger("sage.cti.simulator.port", CTI_SIMULATOR_PORT));
			// Autoflush is on, so each println reaches the socket at once.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
		    in =  new BufferedReader(new InputStreamReader(socket.getInputStream()));
		}
		catch(IOException e) {
			session.throwRTException("Unable to get socket connection: " + e + ": " + e.getMessage(),e);
		}
	}
	/**
	 * Closes the writer, the reader, then the socket; an exception on one skips the closes after
	 * it and goes to throwRTException.
	 */
	private void closeComm() {
		try {
			out.close();
			in.close();
			socket.close();
		}
		catch(Exception e) {
			session.throwRTException("Problems closing connection: " + e.getMessage(),e);
		}
	}

}
