package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements the conference party operation that adds a
 * specified party to the call.
 */
public class ConferenceParty extends CTICommand {

	private VariableName callData;
	private String partyNumber;

    /**
     * Constructor for handling operation
     * @param session session that is currently running.
     * @param callData call data.
     * @param partyNumber party to confer with.
     */
	public ConferenceParty(SCESession session, Object callData, Object partyNumber) {
		super(session);
        // A null callData returns early, leaving both callData and partyNumber null.
        if (callData == null) return;
        if (callData instanceof VariableName){
            this.callData = (VariableName)callData;
			String number;
	        // The party number is trimmed before it is stored. setPartyNumber itself does not
	        // trim.
	        if (partyNumber instanceof VariableName){
	            number = VariableUtil.getVariableValue(session, (VariableName)partyNumber);
	            if (number == null) session.throwRTException("No valid party number in CTI conference party operation");
	        	this.setPartyNumber(number.trim());
	        }
	        else if (partyNumber instanceof String){
	        	this.setPartyNumber(((String)partyNumber).trim());
		    }
		    else {
			    throw new IllegalArgumentException("Illegal partynumber type " + partyNumber.getClass().getName());
		    }            	
        }
        else {
        	// callData must be a VariableName; any other type is rejected even if the party number
        	// is valid.
        	throw new IllegalArgumentException("Illegal calldata type " + callData.getClass().getName());
	    }
	}
	
	/**
	 * Get the servlet name parameters.
	 * @return string holding the parameters
	 */
	public String getServletNameParams() {
		try {
		    if (isIR()){
			    return "/cticonnector/ConferenceParty?" +
			    	URLEncoder.encode("callid=" + getConferenceCallId() + "&partyNumber=" + getPartyNumber(), "UTF-8") +
	            URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
		    } else {
			    return "/cticonnector/ConferenceParty?" +
	        	URLEncoder.encode("callid=" + getConferenceCallId() + "&partyNumber=" + getPartyNumber(), "UTF-8") +
	            URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
		    }
        } catch(UnsupportedEncodingException uee) {
        	return null;
        }
	}

	/**
	 * Process the response to the ConferenceParty HTTP request and initialize the corresponding data.
	 * @param sResponse response data retrieved from SCE processing.
	 */
	public void processResponse(String sResponse) {
		CallInfoData callInfoData = processCallInfoResults(sResponse);
        if(callInfoData != null) {
        	// Only the "state" field of the call's variable is updated from the reply.
        	updateCallInfoVariableState(callData, callInfoData.getState());
        }
	}
	
    /**
     * Gets the call id from the call info variable.
     *
     * @return the call id, or null if one cannot be resolved.
     */
    public String getConferenceCallId() {
	    // Reads the "callid" field of the conference call's complex variable.
	    VariableName vName = this.callData == null ? null : new VariableName(this.callData.toString(), "callid");

	    String callId = vName == null ? null : VariableUtil.getVariableValue(getSession(), vName);

	    if (callId == null || callId.length() <= 0) {			
    		session.throwRTException("No valid call id in CTI conference party operation for calldata variable");
	    	return null;
	    }
	    else {
	    	return callId;
	    }
    }
    
	/**
	 * Gets the number of the party to add to the call.
	 * @return party number
	 */
	public String getPartyNumber() {
		return partyNumber;
	}
	
	/**
	 * Sets the number of the party to add to the call.
	 *
	 * @param partyNumber party to add
	 */
	public void setPartyNumber(String partyNumber) {
		this.partyNumber = partyNumber;
	}
}
