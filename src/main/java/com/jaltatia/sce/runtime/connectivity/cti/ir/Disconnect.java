package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Disconnects the call
 */
public class Disconnect extends CTICommand
  {
  /**
   * Stays null when the command is built without call data.
   */
  private VariableName varName;

  /**
   * Disconnects the call
   *
   * Request:
   *   {URL}/cticonnector/Disconnect?callid={0}&channel={1} (or &extension={1})
   */
  public Disconnect(SCESession session, Object callData)
     {
    super(session);

    if (null == callData)
       {
       // With no call data varName is left unset, and getDisconnectCallId reports no valid call id.
       return;       
       }
    else if (callData instanceof VariableName)
       {
       setVariableName((VariableName)callData);
       }
    else
       {
       throw new IllegalArgumentException("Illegal call data type " + callData.getClass().getName());
       }
    }
    
	/**
	 * Processes the response to disconnect
   * 
	 * @param callInfo the response to disconnect as a string
	 */
   public void processResponse(String callInfo)
      {
      CallInfoData cid  = processCallInfoResults(callInfo);
      if(cid != null)
         {
         // Only the state of the call variable is updated here; its other fields are left as they
         // were.
         updateCallInfoVariableState(varName,cid.getState());
         }
      }

  /**
   * Returns the server servlet
   */
  public String getServletNameParams()
      {
      try
         {
         if (isIR())
            {
            // Call id and channel are encoded as two separate pieces, so callid=7 becomes
            // callid%3D7 and the separator goes out as %26.
            return "/cticonnector/Disconnect?" +
              URLEncoder.encode("callid=" + getDisconnectCallId(), "UTF-8") +
              URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
            }
         else
            {
            return "/cticonnector/Disconnect?" +
              URLEncoder.encode("callid=" + getDisconnectCallId(), "UTF-8") +
              URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
            }
		 }
      catch (UnsupportedEncodingException uee)
		 {
         return null;
		 }
      }

      
  protected String getDisconnectCallId()
         {
         // Reads the callid field of the call variable named at construction.
         VariableName vName = varName == null ? null : new VariableName(varName.toString(), "callid");
         String callId = vName == null ? null : VariableUtil.getVariableValue(getSession(), vName);
         if(callId == null || callId.length() <= 0)
         {
            // A missing or empty call id is refused before any request string is built.
            session.throwRTException("No valid call id in CTI Disconnect operation");
            return null; // to fulfill the code analysis requiring this method to return something.
         }
         return callId;
         }

  private void setVariableName(VariableName varName)
    {
    this.varName = varName;
    }
  }
