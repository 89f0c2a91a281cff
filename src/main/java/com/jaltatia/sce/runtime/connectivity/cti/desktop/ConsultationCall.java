/*
 * Starts a consultation call to a second party through the CTI simulator. Construction opens the
 * socket and resolves the dialed address and optional UUI from a VariableName or a String,
 * rejecting other types with IllegalArgumentException. doConsultationCall seeds a FAILED
 * CallInfoData, sends "consultationcall:<address>" and reads one reply. Unlike Dial, the reply
 * carries one state per party, and handleResponse writes them to two variables.
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.IConsultationCall;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class ConsultationCall extends CTICallOperation implements IConsultationCall{

	private String addressToCall;
	private String uui;
	
	/**
	 * Set by doConsultationCall before the request; handleResponse needs it non-null.
	 */
	CallInfoData data;
	
	public ConsultationCall(String name, SCESession session, Object heldAddr, Object dialedAddr, Object uui, boolean transferOnRing) {
		super(session);
		setName(name);
		
		if(dialedAddr instanceof VariableName) {
			setDestinationAddress(VariableUtil.getVariableValue(session, (VariableName) dialedAddr));
		}
		else if(dialedAddr instanceof String) {
			setDestinationAddress((String) dialedAddr);
		}
		else {
			throw new IllegalArgumentException("Illegal address type " + dialedAddr.getClass().getName());
		}
		
		if (uui != null) {
		    if(uui instanceof VariableName) {
			    setUUI(VariableUtil.getVariableValue(session, (VariableName) uui));
		    }
		    else if (uui instanceof String) {
			    setUUI((String) uui);
		    }
		    else {
			 throw new IllegalArgumentException("Illegal uui type " + uui.getClass().getName());
		    }
		 }		
	}
 /**
  * Empty name, no UUI and transferOnRing false; the dialed address precedes the held address here.
  */
 public ConsultationCall(SCESession session, Object dialedAddr, Object heldAddress) {
		this("", session, heldAddress, dialedAddr, null, false);
	}

	/**
	 * Name, address and UUI stay unset until their setters are called.
	 */
	public ConsultationCall(SCESession session) {
		super(session);
	}
	
	public void doOperation() {
		doConsultationCall();
	}
	
	public void doConsultationCall() {
		// Seeds "1", four empty strings, the UUI or "" and FAILED.
		data = new CallInfoData("1","","","","",uui!=null? uui:"",FAILED);
	
		sendMessage(CONSULTATION_CALL_REQ + ":" + getDestinationAddress());
		receiveMessage();
	}

	public void setDestinationAddress(String addr) {
		this.addressToCall= addr;
	}

	public void setUUI(String uui) {
		this.uui= uui;
	}

	public String getUUI() {
		return this.uui;
	}
	public String getDestinationAddress() {
		return this.addressToCall;
	}

   	/**
   	 * Splits at the first colon, so "delivered:held" gives "delivered" for the called party and
   	 * "held" for the caller. With no colon, e.g. "failed", both get the whole line. A colon at the
   	 * end gives the caller an empty state.
   	 */
   	protected void handleResponse(String msg) {
   		String calledResponse = msg;
   		String callerResponse = msg;
   		int colon = msg.indexOf(":");
   		if(colon != -1) {
   			calledResponse = msg.substring(0,colon);
   			callerResponse = msg.substring(colon+1);
   		}
   		
   		//What the called party sees
   		data.setState(calledResponse);
   		// Written to the variable named by getName(), which must be a complex call-info variable.
   		setCallInfoVariableValues(getName(), data);
   		
   		//What the caller sees
   		setCallState("cticallinfo",callerResponse);
	}
   	
   	
}
