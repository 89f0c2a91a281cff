package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtime.connectivity.cti.VariableUtil;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Initiates a new call
 */
public class Dial extends CTICommand
{
  /**
   * Name of the call info variable that the dial response fills in.
   */
  private VariableName _varName;
	/** Contains the address to dial */
	private String _addressToCall;

  /** Contains the user-to-user information to pass during call setup */
  private String _uui;
	
	/**
	 * Ring limit kept as text. It stays null when none is given, and the request then carries
	 * ringMax=null.
	 */
	private String ringMax;
	
	/**
	 * Creates a dial command for the destination address.
	 * 
	 * Request:
	 *	{URL}/cticonnector/Dial?callee={0}&uui={1}&ringMax={2}&channel={3} (or &extension={3})
	 */
	public Dial(String name, SCESession session, Object addr, Object uui, Object ringMax) 
	    {
		super(session);

      _varName = new VariableName(name);

      // get the destination address
      if (addr instanceof VariableName)
      {
          // The variable is read once, here, so later changes to it do not alter this command.
          setDestinationAddress(VariableUtil.getVariableValue(session, (VariableName)addr));
      }
      else if (addr instanceof String)
      {
          setDestinationAddress((String)addr);
      }
      else
      {
          // Unlike uui and ringMax, addr has no null case; it is required.
          throw new IllegalArgumentException("Illegal address type " + addr.getClass().getName());
      }

      // get the UUI
      if (uui != null)
      {
          if (uui instanceof VariableName)
          {
              setUUI(VariableUtil.getVariableValue(session, (VariableName)uui));
          }
          else if (uui instanceof String)
          {
              setUUI((String)uui);
          }
          else
          {
              throw new IllegalArgumentException("Illegal uui type " + uui.getClass().getName());
          }
      }
      
    // get the ringMax
    if (ringMax != null) {
      if (ringMax instanceof VariableName)
      {
        setRingMax(VariableUtil.getVariableValue(session, (VariableName)ringMax));
      } else if (ringMax instanceof Integer) {
        // An Integer is sent as its decimal text, so 3 becomes "3".
        setRingMax(String.valueOf(ringMax));
      } else {
        throw new IllegalArgumentException("Illegal ring max type " + ringMax.getClass().getName());
      }
    }


  }
	
  /**
   * Processes the response to dial
   * 
   * @param callInfo the response to dial as a string
   */
  public void processResponse(String callInfo) {
    CallInfoData cid  = processCallInfoResults(callInfo);
    if(cid != null) {
      LoggerUtil.writeTrace(getSession(), 1, "CallInfo.doGetCallInfo: Populating call info variable values...");
      setCallInfoVariableValues(_varName.toString(), cid);
    }
  }

  /**
   * Returns the server servlet
   */
  public String getServletNameParams()
  {
    // A missing UUI goes out as the text null, which is also what setUUI stores for a blank one.
    String uui = getUUI() == null ? "null" : getUUI();

    try
    {
      if (isIR())
      {
        // The whole parameter list is encoded as one string, so = and & go out as %3D and %26:
        // callee=123&uui=x becomes callee%3D123%26uui%3Dx.
        return "/cticonnector/Dial?" +
                   URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui + "&ringMax=" + getRingMax() +
                                     "&channel=" + getExtensionFromSession(), "UTF-8");
      }
      
      return "/cticonnector/Dial?" +
                 URLEncoder.encode("callee=" + getDestinationAddress() + "&uui=" + uui + "&ringMax=" + getRingMax() +
                                   "&extension=" + getExtensionFromSession(), "UTF-8");
    }
    catch (UnsupportedEncodingException uee)
    {
        // Every Java platform must support UTF-8, so reaching this null return is not expected.
        return null;
    }
  }

  
  /**
   * Set the destination address
   *
   * @param addr the phone number to call
   */
  public void setDestinationAddress(String addr)
  {
      _addressToCall = addr.trim();
  }

  /**
   * Get the destination address to call
   *
   * @return the address to call
   */
  public String getDestinationAddress()
  {
      return _addressToCall;
  }
  
  /**
   * Set UUI
   *
   * @param s the UUI
   */
  public void setUUI(String s)
  {
      // A blank UUI is stored as the text null, and any other value is kept untrimmed. s must not
      // be null.
      if (s.trim().length() > 0)
      {
          _uui = s;
      }
      else
      {
          _uui = "null";
      }
  }

  /**
   * Get UUI
   *
   * @return the UUI
   */
  public String getUUI()
  {
      return _uui;
  }
  
  private void setRingMax(String ringMax) {
	  this.ringMax = ringMax;
  }
  
  private String getRingMax() {
	  return this.ringMax;
  }
}
