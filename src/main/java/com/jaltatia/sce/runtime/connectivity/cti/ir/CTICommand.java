package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.ICTICommand;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * This abstract class defines the interface between a generic CTI command and
 * the Interaction Runtime environment HTTP based telephony interface.
 */
public abstract class CTICommand implements IExecutable, ICTICommand {
	/* error prefix sent by cti connector upon encountering problem in processing
	 * servlet request.
	 */
    static final String ERROR = "error";
    
	/**
     * SCE runtime session.
     */
    SCESession session;

    /**
     * Constructor for abstract CTICommand class.
     *
     * @param session the Session the command was initiated from
     */
    CTICommand(SCESession session) {
        this.session = session;
    }

    /**
     * Conveniently exposing the SCE session in a package visible scope for
     * inheriting classes.
     *
     * @return session that the command was initiated from
     */
    SCESession getSession(){
        return this.session;
    }

    /**
     * Accessor method for canThrowException variable.
     *
     * @return true.
     */
    protected boolean canThrowException() {
        // Always true here. Subclasses may override it so that error responses and request
        // failures are not raised as runtime exceptions.
        return true;
    }

    /**
     * Execute the operation.
     */
    public void execute() {
    	URL srcURL = null;
    	String sResponse = null;
    	String reqURL = null;
    	try {
    		srcURL = new URL(getSession().getRequestCopyURL().toString());
 		} catch (MalformedURLException e) {
    		e.printStackTrace();
 		}
    	// host | timestamp, encrypted and passed to the connector as the "k" parameter
    	String key = srcURL.getHost() + "|" + System.currentTimeMillis();
    	String pwd = "";
    	try {
    		pwd = new String(Crypto.encrypt(key.getBytes()));
    		LoggerUtil.writeTrace(getSession(), 1, "CTICommand.execute: encrypted value computed");
    	} catch (Exception e) { }
    	InputStream inputStream = null;
    	BufferedReader reader = null;
        try{
			// Uses the explicit port if one is set, otherwise the protocol's default, for example
			// 80 for http. If neither exists (-1), the port is left out of the URL.
			int port = (srcURL.getPort() != -1) ? (srcURL.getPort()) : (srcURL.getDefaultPort());
			if (port != -1) {
				reqURL = srcURL.getProtocol() + "://" + srcURL.getHost() + ":" + port + getServletNameParams() + "&k=" + URLEncoder.encode(pwd, "UTF-8");
			} else {
				reqURL = srcURL.getProtocol() + "://" + srcURL.getHost() + getServletNameParams() + "&k=" + URLEncoder.encode(pwd, "UTF-8");
			}
			
    		// The trace is cut at the last "&k=" so the encrypted key is never written to the log.
    		LoggerUtil.writeTrace(getSession(), 1, "CTICommand.execute: request to manager is " +  reqURL.substring(0, reqURL.lastIndexOf("&k=")));
        	inputStream = (InputStream)new URL(reqURL).getContent();
        	reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        	
        	// Only the first line of the reply is read, then URL-decoded as UTF-8.
        	sResponse = URLDecoder.decode(reader.readLine(), "UTF-8");
        	LoggerUtil.writeTrace(getSession(), 1, "CTICommand.execute: callinfo from Manager is " +  sResponse);
        	// This prefix check is case-sensitive. substring(6) drops the five characters of
        	// "error" plus the one separator character after them.
        	if (sResponse.startsWith(ERROR)) {
        		if(canThrowException())
        			session.throwRTException(sResponse.substring(6));
        	}
        	CTISessionEndListener.register(getSession(), getExtensionFromSession());
        	
        }
        catch(Exception e) {
            if(canThrowException())
                session.throwRTException(e);
		}
        finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) { /* nothing to handle */
			}

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) { /* nothing to handle */
			}
		}
        // Runs on every path, including after an error reply or a caught exception. Each
        // processResponse must therefore cope with whatever sResponse holds.
        processResponse(sResponse);
    }
    
    /**
     * Is the processing taking place on IR
     * @return boolean true if IR, else false
     */
    protected boolean isIR() {
    	// Decides whether the connector request names the session value "channel" (IR) or
    	// "extension". The value itself is read the same way on both platforms.
    	return session.getPlatformSettings().getPlatform().equals("IR");
    }
    
    /**
     * Get the extension retrieved from the session.
     * @return String extension retrieved from the session
     */
    protected String getExtensionFromSession() {
		// Both platforms read the session variable named "channel".
		return VariableUtil.getSessionVariable(this.getSession(), "channel").getStringValue();
    }
    
    /**
     * Processing common to all call info operations.
     * @param callInfo result data string
     * @return call info data item
     */
    protected CallInfoData processCallInfoResults(String callInfo){
        // Expects at least seven '&'-separated fields in this fixed order: callid, calling number,
        // called number, extension, UCID, UUI, state. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and any extra fields are ignored. This method never
        // returns null.
        String[] results = callInfo.split("&");
        String[] param = null;

        param = results[0].split("=");
        // Splitting on '=' keeps only the text between the first and second '=', so a value
        // containing '=' is cut short. A field with nothing after '=' has no second element and
        // throws ArrayIndexOutOfBoundsException.
        String callID = param[1];

        param = results[1].split("=");
        String callingNumber = param[1];

        param = results[2].split("=");
        String calledNumber = param[1];

        param = results[3].split("=");
        String extension = param[1];

        param = results[4].split("=");
        String ucId = param[1];
        
        // The UUI takes everything after the first '=', so "uui=a=b" yields "a=b".
        int eq = results[5].indexOf("=");
        String uui = results[5].substring(eq+1);
        
        param = results[6].split("=");
        String state = param[1];
        
        return new CallInfoData(callID, callingNumber, calledNumber, extension, ucId, uui, state);
    }

    /**
     * Update the state of a call within the call info variable data structure
     * @param varName call info variable name instance
     * @param state state string value to set
     */
    protected void updateCallInfoVariableState(VariableName varName, String state) {
    	// An empty state leaves the variable's "state" field unchanged.
    	if (state.length() == 0) {
    		return;
    	}
        //Get the PEL call info object
        IComplexVariable infoVar = (IComplexVariable)this.getSession().getVariable(varName.toString());
        // The named variable must be a complex variable with a "state" field.
        infoVar.getField("state").setValue(state);
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: State " + state);

    }
    
    /**
     * Set the retrieved call information into the specified variable.
     * @param varName name of an external variable that will be populated
     *        with call info data.
     * @param info retrieved call info data.
     */
    protected void setCallInfoVariableValues(
            String varName, CallInfoData info)  {

    	// A null info leaves the variable untouched.
    	if(info == null){
            return;
        }
    	//Get the PEL call info object
        IComplexVariable infoVar = (IComplexVariable)this.getSession().getVariable(varName);
        //Set the populated data
        infoVar.getField("callid").setValue(info.getCallId());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: Call ID " + info.getCallId());

        infoVar.getField("ani").setValue(info.getCallingNumber());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: Calling # (ANI) " + info.getCallingNumber());

        infoVar.getField("dnis").setValue(info.getCalledNumber());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: Called # (DNIS) " + info.getCalledNumber());

        infoVar.getField("stationextension").setValue(info.getExtension());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: Ext " + info.getExtension());

        infoVar.getField("ucid").setValue(info.getUCID());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: UCID " + info.getUCID());

        infoVar.getField("uui").setValue(info.getUUI());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: UUI " + info.getUUI());

        infoVar.getField("state").setValue(info.getState());
        LoggerUtil.writeTrace(getSession(), 1, "CTICommand.setCallInfoVariableValues: State " + info.getState());
    }

}
