package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements the conference operation that joins the held call
 * and the active call.
 */
public class Conference extends CTICommand implements IConference {

	private VariableName heldCallData;
	private VariableName activeCallData;
	
	/**
	 * Constructor for handling operation
	 * @param session session that is currently running.
	 * @param heldCallData held call data.
	 * @param activeCallData active (selected primary) call data.
	 */
	public Conference(SCESession session, Object heldCallData, Object activeCallData) {
		super(session);
		// Both arguments must be VariableName instances; anything else fails here with
		// ClassCastException.
		this.heldCallData = (VariableName)heldCallData;
		this.activeCallData = (VariableName)activeCallData;
	}
	
	/**
	 * Process the response to the Conference HTTP request and initialize the corresponding data.
	 * @param callInfo call info data retrieved from SCE processing.
	 */
	public void processResponse(String callInfo) {
    	CallInfoData cid = processCallInfoResults(callInfo);
        if(cid != null) {
        	// Only the state of the active call's variable is updated. The held call's variable is
        	// left unchanged.
        	updateCallInfoVariableState(activeCallData, cid.getState());
        }
	}

	/**
	 * Get the servlet name parameters.
	 * @return string holding the parameters
	 */
	public String getServletNameParams() {
		try {
		    if (isIR()){
			    // Both call ids are resolved while the URL is built. A missing id is reported
			    // through the session before any request is sent.
			    return "/cticonnector/Conference?" +
			    	URLEncoder.encode("heldcallid=" + getHeldCallId() + "&activeCallId=" + getActiveCallId(), "UTF-8") +
	            URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
		    } else {
			    return "/cticonnector/Conference?" +
	        	URLEncoder.encode("heldcallid=" + getHeldCallId() + "&activeCallId=" + getActiveCallId(), "UTF-8") +
	            URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
		    }
        } catch(UnsupportedEncodingException uee) {
        	return null;
        }
	}
	
	/**
	 * Get the Call ID from the hold call data variable.
	 * @return CallID
	 */
	protected String getHeldCallId() {
	    // Reads the "callid" field of the held call's complex variable.
	    String callId = VariableUtil.getVariableValue(getSession(), new VariableName(this.heldCallData.toString(), "callid"));

	    if (callId == null || callId.length() <= 0) {			
    		session.throwRTException("No valid call id in CTI conference operation for held variable");
	    	return null;
	    }
	    else {
	    	return callId;
	    }
	}
	
	/**
	 * Get the Active Call ID from the active call data variable.
	 * @return Active CallID
	 */
	protected String getActiveCallId() {
	    // Reads the "callid" field of the active call's complex variable.
	    String callId = VariableUtil.getVariableValue(getSession(), new VariableName(this.activeCallData.toString(), "callid"));

	    if (callId == null || callId.length() <= 0) {			
    		session.throwRTException("No valid call id in CTI conference operation for held variable");
	    	return null;
	    }
	    else {
	    	return callId;
	    }
	}

}
