/*
 * Dials a number through the CTI simulator. Construction opens the socket, then takes the address
 * and optional UUI either from a VariableName, resolved through VariableUtil, or from a String;
 * other types raise IllegalArgumentException. doDial seeds a CallInfoData in state FAILED, sends
 * "dial:<address>" and reads one reply. handleResponse stores that reply as the state and copies
 * all fields into the variable named by getName().
 */
package com.jaltatia.sce.runtime.connectivity.cti.desktop;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.IDial;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class Dial extends CTICallOperation implements IDial{

	private String addressToCall;
	private String uui;
	
	/**
	 * Replaced on each doDial; handleResponse reads it.
	 */
	CallInfoData data;
	
	public Dial(String name, SCESession session, Object addr, Object uui) {
		super(session);
		setName(name);
		if(addr instanceof VariableName) {
			setDestinationAddress(VariableUtil.getVariableValue(session, (VariableName) addr));
		}
		else if(addr instanceof String) {
			setDestinationAddress((String) addr);
		}
		else {
			throw new IllegalArgumentException("Illegal address type " + addr.getClass().getName());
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
	 * Empty name and no UUI.
	 */
	public Dial(SCESession session, Object addr) {
		this("", session, addr, null);
	}

	/**
	 * Leaves address, UUI and name unset; set them before doOperation.
	 */
	public Dial(SCESession session) {
		super(session);
	}
	
	public void doOperation() {
		doDial();
	}
	
	public void doDial() {
		data = new CallInfoData("1","","","","",uui!=null? uui:"",FAILED);

	
		// Address 5001 sends "dial:5001".
		sendMessage(DIAL_REQ + ":" + getDestinationAddress());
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
   	 * A reply such as "established" becomes the state written to the named variable.
   	 */
   	protected void handleResponse(String msg) {
   		data.setState(msg);
   		setCallInfoVariableValues(getName(), data);
	}
}
