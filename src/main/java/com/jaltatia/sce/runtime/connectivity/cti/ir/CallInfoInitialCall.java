package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class implements the call info operation for initial call that retrieves
 * and populates the call info data structure.
 */
public class CallInfoInitialCall extends CTICommand {

    /**
     *  Name of an external complex variable of call info type to be populated with
     *  data retrieved by this operation.
     */
    String varName;

    /**
     * Constructor for call info operation.
     * @param session instance of SCE session.
     */
    public CallInfoInitialCall(SCESession session)  {
        super(session);
        // The initial call's data always goes to the fixed variable "cticallinfo".
        varName = "cticallinfo";
    }

    /**
     * Process the response to the CallInfo HTTP request and initialize the corresponding data.
     * @param callInfo call info data retrieved from SCE processing.
     */
    public void processResponse(String callInfo) {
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
        	    // No call id is sent; the connector identifies the call from the channel or
        	    // extension value alone.
        	    return "/cticonnector/CallInfoInitialCall?" +
    			URLEncoder.encode("channel=" + getExtensionFromSession(), "UTF-8"); 
		    } else {
        	    return "/cticonnector/CallInfoInitialCall?" +
    			URLEncoder.encode("extension=" + getExtensionFromSession(), "UTF-8"); 
		    }
        } catch(UnsupportedEncodingException uee) {
        	return null;
        }

    }
}
