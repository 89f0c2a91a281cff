package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Places the call on hold
 */
public class Hold extends CTICommand
  {
  /**
   * Stays null when the command is built without call data.
   */
  private VariableName _varName;

  /**
   * New hold operation
   *
   *   {URL}/cticonnector/Hold?callid={0}&channel={1} (or &extension={1})
   *
   */
  public Hold(SCESession session, Object callData)
    {
    super(session);

    if (null == callData)
       {
       // With no call data _varName is left unset, and getHoldCallId reports no valid call id.
       return;
       }
    else if (callData instanceof VariableName)
       {
       setVariableName((VariableName)callData);
       }
    else
       {
       throw new IllegalArgumentException("Illegal calldata type " + callData.getClass().getName());
       }
    }

  /**
   * Processes the response to hold
   *
   * @param callInfo the response to hold as a string
   */
  public void processResponse(String callInfo)
   {
   CallInfoData cid  = processCallInfoResults(callInfo);

   if(cid != null)
     {
     // Only the state of the held call's variable changes; its other fields are left as they were.
     updateCallInfoVariableState(_varName,cid.getState());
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
            // Each piece is encoded on its own, so = and & are sent as %3D and %26, for example
            // callid%3D7%26channel%3D...
            return "/cticonnector/Hold?" +
              URLEncoder.encode("callid=" + getHoldCallId(), "UTF-8") +
              URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
            }
         else
            {
            return "/cticonnector/Hold?" +
              URLEncoder.encode("callid=" + getHoldCallId(), "UTF-8") +
              URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
            }
		 }
      catch (UnsupportedEncodingException uee)
		 {
         return null;
		 }
      }

  protected String getHoldCallId()
         {
         // Reads the callid field of the call variable named at construction.
         VariableName vName = _varName == null ? null : new VariableName(_varName.toString(), "callid");
         String callId = vName == null ? null : VariableUtil.getVariableValue(getSession(), vName);
         if(callId == null || callId.length() <= 0)
         {
            // A missing or empty call id is refused before any request string is built.
            session.throwRTException("No valid call id in CTI Hold operation");
            return null; // to fulfill the code analysis requiring this method to return something.
         }
         return callId;
         }

  private void setVariableName(VariableName varName)
    {
    _varName = varName;
    }
  }
