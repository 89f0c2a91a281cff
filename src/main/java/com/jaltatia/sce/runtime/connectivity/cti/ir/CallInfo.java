package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements the call info operation that retrieves
 * and populates the call info data structure.
 */
public class CallInfo extends CTICommand {
    /**
     *  Name of an external complex variable of call info type to be populated with
     *  data retrieved by this operation.
     */
    String varName;

    /**
     * Call Id var name
     */
    VariableName callIdVariable;

    /**
     * Constructor for call info operation.
     * @param varName a name of an external variable to be populated by
     * 		  the operation
     * @param session instance of SCE session.
     * @param callIdVariable call id variable name.
     */
    public CallInfo(String varName, SCESession session, Object callIdVariable)  {
        super(session);
        this.varName = varName;
        // A null callIdVariable is accepted here and leaves the field null.
        if(callIdVariable == null) return;
	    if (callIdVariable instanceof VariableName){
        	this.callIdVariable = (VariableName)callIdVariable;
        }
        else {
        	// Only a VariableName naming a call info variable is accepted. getCallId reads that
        	// variable's "callid" field.
        	throw new IllegalArgumentException("Illegal callId type " + callIdVariable.getClass().getName());
	    }
    }

    /**
     * Process the response to the CallInfo HTTP request and initialize the corresponding data.
     * @param callInfo call info data retrieved from SCE processing.
     */
    public void processResponse(String callInfo) {
    	// The reply is parsed without the ignore-case error check that BlindCall makes.
    	CallInfoData cid = processCallInfoResults(callInfo);
        if(cid != null) {
        	LoggerUtil.writeTrace(getSession(), 1, "CallInfo.doGetCallInfo: Populating call info variable values...");
        	setCallInfoVariableValues(varName, cid);
        }
    }

    /**
     * Get the servlet name parameters.
     * @return string holding the parameters
     */
    public String getServletNameParams() {
        try {
		    if (isIR()){
        	    // The call id and the channel or extension value are each encoded separately and
        	    // joined.
        	    return "/cticonnector/CallInfo?" + URLEncoder.encode("callid=" + getCallId(), "UTF-8") +
    			URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
		    } else {
        	    return "/cticonnector/CallInfo?" + URLEncoder.encode("callid=" + getCallId(), "UTF-8") +
    			URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
		    }
        } catch(UnsupportedEncodingException uee) {
        	return null;
        }
    }

    /**
     * Gets the call id from the call info variable.
     *
     * @return the call id, or null if one cannot be resolved.
     */
    protected String getCallId() {
	    VariableName vName = this.callIdVariable == null ? null : new VariableName(this.callIdVariable.toString(), "callid");

	    String callId = vName == null ? null : VariableUtil.getVariableValue(getSession(), vName);

	    if (callId == null || callId.length() <= 0) {			
    		// A missing or empty call id is reported through the session. The null return is
    		// reached only if throwRTException returns.
    		session.throwRTException("No valid call id in CTI CallInfo operation");
	    	return null;
	    }
	    else {
	    	return callId;
	    }
    }
}
