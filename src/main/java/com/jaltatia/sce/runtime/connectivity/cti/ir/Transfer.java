/*
 * Builds the supervised-transfer request that joins a held call and an active call, each named by
 * a session variable. getServletNameParams reads the callid field of both variables into the
 * request path. processResponse parses the reply and writes the returned call state back onto the
 * held variable only.
 */
package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Transfer two calls by supervised transfer
 */
public class Transfer extends CTICommand
  {  
  private VariableName heldCallData;
  private VariableName activeCallData;

  /**
   * New supervised transfer operation
   * 
   *   {URL}/cticonnector/Transfer?heldcallid={0}&activeCallId={1}&channel={2} (or &extension={2})
   *
   */
  public Transfer(SCESession session, Object heldCallData, Object activeCallData)
    {
    super(session);

    // Both arguments are cast without a type check, so an argument of any other type fails here
    // with ClassCastException.
    this.heldCallData = (VariableName)heldCallData;
    this.activeCallData = (VariableName)activeCallData;    
    }
    
  /**
   * Processes the response to transfer
   * 
   * @param callInfo the response to transfer as a string
   */
  public void processResponse(String callInfo)
   {
   CallInfoData cid  = processCallInfoResults(callInfo);
   
   if(cid != null)
     {
     // Only the held variable gets the new state; the active variable is left unchanged.
     updateCallInfoVariableState(heldCallData,cid.getState());
     }
   }

  
    /**
     * Returns the server servlet
     */
    public String getServletNameParams()
     {
     try
        {
        // The session's extension is sent as channel when isIR() holds and as extension otherwise;
        // the call ids are the same in both forms.
        if (isIR())
           {
           return "/cticonnector/Transfer?" +
           URLEncoder.encode("heldcallid=" + getHeldCallId() + "&activeCallId=" + getActiveCallId(), "UTF-8") +
           URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
           }
        else
           {
           return "/cticonnector/Transfer?" +
           URLEncoder.encode("heldcallid=" + getHeldCallId() + "&activeCallId=" + getActiveCallId(), "UTF-8") +
           URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
           }
   }
  
   catch (UnsupportedEncodingException uee)
      {
      // Callers get null instead of a path if UTF-8 is reported unsupported.
      return null;       
   }
    }

    protected String getHeldCallId()
    {            
       // The id is read from the callid sub-field of the held variable, not from the variable
       // itself.
       String callId = VariableUtil.getVariableValue( getSession(),new VariableName(heldCallData.toString(),"callid") );
       // A missing or empty id is reported through the session as a runtime error naming the held
       // variable.
       if(callId == null || callId.length() <= 0)
       {
          session.throwRTException("No valid call id in CTI Transfer operation for held variable");
          return null; // to fulfill the code analysis requiring this method to return something.
       }
       return callId;
    }
        
    protected String getActiveCallId()
    {            
        // This is the same lookup as getHeldCallId, applied to the active variable.
        String callId = VariableUtil.getVariableValue( getSession(),new VariableName(activeCallData.toString(),"callid") );
        if(callId == null || callId.length() <= 0)
        {
           session.throwRTException("No valid call id in CTI Transfer operation for active variable");
           return null; // to fulfill the code analysis requiring this method to return something.
        }
        return callId;
     }
        
        }
