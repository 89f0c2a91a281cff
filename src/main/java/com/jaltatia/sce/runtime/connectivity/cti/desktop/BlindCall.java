/*
 * Places a blind call through the local CTI simulator. Construction opens the socket through
 * CTICallOperation. It then resolves the dialed address and optional UUI either from a
 * VariableName, read through VariableUtil, or from a literal String; any other type raises
 * IllegalArgumentException. doBlindCall seeds a CallInfoData marked FAILED, sends one
 * "blindcall:<address>" line and reads one reply. handleResponse stores that reply as the state
 * and copies the data into the complex variable named by getName().
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.IBlindCall;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class BlindCall extends CTICallOperation implements IBlindCall{

	private String addressToCall;
	private String uui;
	
	/**
	 * Set by doBlindCall before the request goes out; handleResponse relies on it being non-null.
	 */
	CallInfoData data;
	
	public BlindCall(String name, SCESession session, Object heldAddr, Object dialedAddr, Object uui) {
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
  * Shortcut with an empty name and no UUI; here the dialed address comes before the held address
  * in the argument order.
  */
 public BlindCall(SCESession session, Object dialedAddr, Object heldAddress) {
		this("", session, heldAddress, dialedAddr, null);
	}

	/**
	 * Leaves name, address and UUI unset, so they must be set before doOperation; the socket is
	 * still opened.
	 */
	public BlindCall(SCESession session) {
		super(session);
	}
	
	public void doOperation() {
		doBlindCall();
	}
	
	public void doBlindCall() {
		// Seeds "1", four empty strings, the UUI (or "" when it is null) and FAILED.
		data = new CallInfoData("1","","","","",uui!=null? uui:"",FAILED);
	
		// For address 5001 the line sent is "blindcall:5001".
		sendMessage(BLIND_CALL_REQ + ":" + getDestinationAddress());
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
   	 * The whole reply line, e.g. "established", becomes the state.
   	 */
   	protected void handleResponse(String msg) {
   		data.setState(msg);
   		setCallInfoVariableValues(getName(), data);
	}
   	
   	
}
