package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements a ConsultationCall that places a call to the given address
 * while the primary call is held.
 */
public class ConsultationCall extends CTICommand {

	private VariableName varName;
	private String addressToCall;
	private VariableName holdCallData;
	private String uui;
	private String ringMax;
	private boolean transferOnRing;

	/**
	 * Constructor for handling operation
	 * @param name name of external variable that holds information from
	 * 		  the processing of this operation.
	 * @param session session that is currently running.
	 * @param heldCallAddress holding call data.
	 * @param addr address to dial out.
	 * @param uui used to associate this call with another call
	 * @param ringMax maximum number of rings
	 * @param transferOnRing whether to transfer when the call rings.
	 */
	public ConsultationCall(String name, SCESession session, Object heldCallAddress, Object addr, Object uui, Object ringMax, boolean transferOnRing) {
		super(session);
        // The dialed call's data goes to this variable, while the held call's data is written back
        // to holdCallData.
        varName = new VariableName(name);

        if (addr instanceof VariableName){
        	this.setDestinationAddress(VariableUtil.getVariableValue(session, (VariableName) addr));
        }else if (addr instanceof String){
        	this.setDestinationAddress((String)addr);
        }else {
        	throw new IllegalArgumentException("Illegal address type " + addr.getClass().getName());
	    }
        
        // This must be a VariableName; any other type fails here with ClassCastException.
        this.holdCallData = (VariableName)heldCallAddress;
        
        if(uui != null) {
            if (uui instanceof VariableName){
            	this.setUUI(VariableUtil.getVariableValue(session, (VariableName) uui));
            }else if (uui instanceof String){
            	this.setUUI((String)uui);
            }else {
            	throw new IllegalArgumentException("Illegal uui type " + uui.getClass().getName());
    	    }
        }
        
        // A null ringMax leaves the field null, and the request then carries "ringMax=null".
        if (ringMax != null) {
	        if (ringMax instanceof VariableName){
            	this.setRingMax(VariableUtil.getVariableValue(session, (VariableName) ringMax));
            }else if (ringMax instanceof Integer){
            	// An Integer is sent as its decimal text, so 3 becomes "3".
            	this.setRingMax(String.valueOf(ringMax));
            }else {
            	throw new IllegalArgumentException("Illegal ring max type " + ringMax.getClass().getName());
    	    }
        }
        
        // Sent in the request as "true" or "false".
        this.setTransferOnRing(transferOnRing);
        
	}
	
	/**
     * Process the response to the ConsultationCall HTTP request and initialize the corresponding data.
     * @param callInfo call info data retrieved from SCE processing.
     */
    public void processResponse(String callInfo) {
    	//The response holds two call info structures: the held call first,
    	//followed by the dialed call, which is found by searching for "callid"
    	//from character offset 5 onwards.
		CallInfoData cid = processCallInfoResults(callInfo);
		// The first parse reads only the first seven fields, so the dialed call's data that
		// follows does not affect the held call's values.
		if (cid != null) {
			LoggerUtil.writeTrace(getSession(), 1, "CallInfo.doGetCallInfo: Populating held call info variable values...");
			setCallInfoVariableValues(holdCallData.toString(), cid);
		}
		// The first structure begins with "callid" at offset 0, so searching from 5 finds the
		// second one. If there is no second "callid", the dialed-call variable is left untouched.
		int dialedCallStart = callInfo.indexOf("callid", 5);
		if (dialedCallStart != -1) {
			cid = processCallInfoResults(callInfo.substring(dialedCallStart));
			
			if (cid != null) {
				LoggerUtil.writeTrace(getSession(), 1, "CallInfo.doGetCallInfo: Populating dialed call info variable values...");
				setCallInfoVariableValues(varName.toString(), cid);		
			}
		}
	
    }

    /**
     * Get the servlet name parameters.
     * @return string holding the parameters
     */
    public String getServletNameParams() {
        // An absent uui and a blank uui both end up sent as "uui=null", because setUUI turns blank
        // input into "null".
        String uui = getUUI() == null ? "null" : getUUI();
        try {
		    if (isIR()){
		        return "/cticonnector/ConsultationCall?" +
		    		URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui +
		    			"&holdAddress=" + getHoldCallId() + "&ringMax=" + getRingMax() + "&channel=" + getExtensionFromSession() + "&transferOnRing=" + getTransferOnRing(), "UTF-8");
		    } else {
		        return "/cticonnector/ConsultationCall?" +
		    		URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui +
		    			"&holdAddress=" + getHoldCallId() + "&ringMax=" + getRingMax() + "&extension=" + getExtensionFromSession() + "&transferOnRing=" + getTransferOnRing(), "UTF-8");
		    }
        } catch(UnsupportedEncodingException uee) {
        	return null;
        }
    }

    /**
	 * Sets the destination address.
	 *
	 * @param addr	A string that specifies address to call.
	 */
	public void setDestinationAddress(String addr) {
		// Surrounding whitespace is trimmed before the address is stored.
		this.addressToCall = addr.trim();
	}

	/**
	 * Gets the destination (dialed) address.
	 *
	 * @return The destination address.
	 */
	public String getDestinationAddress() {
		return this.addressToCall;
	}

	/**
	 * Gets the Call ID of the call on Hold.
	 *
	 * @return The Call ID of the Hold call.
	 */
	protected String getHoldCallId() {
		String callId = VariableUtil.getVariableValue(getSession(), new VariableName(this.holdCallData.toString(), "callid"));

		if (callId == null || callId.length() <= 0) {
			// A missing or empty held call id is reported through the session. The null return is
			// reached only if throwRTException returns.
			session.throwRTException("No valid call id in CTI Transfer operation for held variable");
			return null;
		} else {
			return callId;
		}
	}
	
	/**
	 * Sets the UUI associated with the ConsultationCall
	 * @param uui
	 */
    public void setUUI(String uui) {
    	// Whitespace-only input is stored as the literal "null". Non-blank input is stored
    	// untrimmed.
    	if(uui.trim().length() > 0) {
	        this.uui = uui;
	    }else{
	    	this.uui = "null";
        }
    }

    /**
     * Gets the UUI associated with the ConsultationCall
     * @return
     */
    public String getUUI() {
        return this.uui;
    }
    
    /**
     * Set the ring maximum
     * @param ringMax ring maximum (as a string) to set
     */
    private void setRingMax(String ringMax) {
		this.ringMax = ringMax;
	}

    /**
     * Get the ring max
     * @return string ring maximum
     */
	private String getRingMax() {
		return ringMax;
	}

	/**
     * Set if we should transfer on ring
     * @param transferOnRing
     */
	private void setTransferOnRing(boolean transferOnRing) {
		this.transferOnRing = transferOnRing;
	}
	
	private boolean getTransferOnRing() {
		return transferOnRing;
	}

}
