package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements a BlindCall (transfer) operation for the call identified
 * by the provided held call data and the address to call.
 */
public class BlindCall extends CTICommand {

	private VariableName varName;
	private String addressToCall;
	private VariableName holdCallData;
	private String uui;

	/**
	 * Constructor for handling operation
	 * @param name name of external variable that holds information from
	 * 		  the processing of this operation.
	 * @param session session that is currently running.
	 * @param holdCallAddress holding call data.
	 * @param addr address to dial out.
	 * @param uui user to user information sent with the call.
	 */
	public BlindCall(String name, SCESession session, Object holdCallAddress, Object addr, Object uui) {
		// Only the destination address is required. A VariableName is resolved against the session
		// now, so the value is read when the command is built, not when it runs.
		super(session);
        varName = new VariableName(name);

        // A String is taken as the literal address. Any other type is rejected with
        // IllegalArgumentException.
        if (addr instanceof VariableName){
        	this.setDestinationAddress(VariableUtil.getVariableValue(session, (VariableName) addr));
        }else if (addr instanceof String){
        	this.setDestinationAddress((String)addr);
        }else {
        	throw new IllegalArgumentException("Illegal address type " + addr.getClass().getName());
	    }
        
        // This must be a VariableName; any other type fails here with ClassCastException.
        // getHoldCallId later reads its "callid" field.
        this.holdCallData = (VariableName)holdCallAddress;
        
        // A null uui leaves the field null, and getServletNameParams then sends the text "null".
        if(uui != null) {
            if (uui instanceof VariableName){
            	this.setUUI(VariableUtil.getVariableValue(session, (VariableName) uui));
            }else if (uui instanceof String){
            	this.setUUI((String)uui);
            }else {
            	throw new IllegalArgumentException("Illegal uui type " + uui.getClass().getName());
    	    }
        }
	}
	
	/**
     * Process the response to the BlindCall HTTP request and initialize the corresponding data.
     * @param callInfo call info data retrieved from SCE processing.
     */
    public void processResponse(String callInfo) {
    	// An "error" response, matched ignoring case, is not parsed, so the result variable keeps
    	// its previous values.
    	if (!callInfo.equalsIgnoreCase(ERROR)) {
    		CallInfoData cid = processCallInfoResults(callInfo);
    		if (cid != null) {
    			LoggerUtil.writeTrace(getSession(), 1, "CallInfo.doGetCallInfo: Populating call info variable values...");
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
		        return "/cticonnector/BlindCall?" + URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui + "&holdAddress=" + getHoldCallId() + "&channel=" + getExtensionFromSession(), "UTF-8");
		    } else {
		        return "/cticonnector/BlindCall?" + URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui + "&holdAddress=" + getHoldCallId() + "&extension=" + getExtensionFromSession(), "UTF-8");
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
		// Surrounding whitespace is trimmed, so " 1234 " is dialed as "1234".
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
		// Reads the "callid" field of the held call's complex variable.
		String callId = VariableUtil.getVariableValue(getSession(), new VariableName(this.holdCallData.toString(), "callid"));

		if (callId == null || callId.length() <= 0) {
			// A missing or empty call id is reported through the session. The null return is
			// reached only if throwRTException returns.
			session.throwRTException("No valid call id in CTI Transfer operation for held variable");
			return null;
		} else {
			return callId;
		}
	}
	
	/**
	 * Sets the UUI associated with the BlindCall
	 * @param uui
	 */
    public void setUUI(String uui) {
    	// Whitespace-only input is stored as the literal "null", matching the value sent when no
    	// uui is given. Non-blank input is stored untrimmed.
    	if(uui.trim().length() > 0) {
	        this.uui = uui;
	    }else{
	    	this.uui = "null";
        }
    }

    /**
     * Gets the UUI associated with the BlindCall
     * @return
     */
    public String getUUI() {
        return this.uui;
    }

}
