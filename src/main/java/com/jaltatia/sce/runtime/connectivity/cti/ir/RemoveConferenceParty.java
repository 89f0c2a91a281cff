package com.jaltatia.sce.runtime.connectivity.cti.ir;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @class RemoveConferenceParty
 * @extends ConferenceParty
 *
 * This server side operation class will remove a party from a conference
 *
 */
public class RemoveConferenceParty extends ConferenceParty
{
  /**
   * RemoveConferenceParty constructs a new command
   *
   * @param session information about the session
   * @param callData object of interest to remove
   * @param partyNumber the number of party to delete
   */
  public RemoveConferenceParty(SCESession session, Object callData, Object partyNumber)
  {
    // Call data and party number are handled by ConferenceParty, and this class only builds the
    // request.
    super(session, callData, partyNumber);
  }

  /**
   * Generates the url parameters to query the CTI server
   */
  @Override
  public String getServletNameParams()
     {
      try
         {
         if (isIR())
            {
            // Call id and party number are encoded together as one piece and the channel as a
            // second piece, so every = and & goes out as %3D or %26.
            return "/cticonnector/DisconnectParty?" +
              URLEncoder.encode("callid=" + getConferenceCallId() + "&partyNumber=" + getPartyNumber(), "UTF-8") +
              URLEncoder.encode("&channel=" + getExtensionFromSession(), "UTF-8");
            }
         else
            {
            return "/cticonnector/DisconnectParty?" +
              URLEncoder.encode("callid=" + getConferenceCallId() + "&partyNumber=" + getPartyNumber(), "UTF-8") +
              URLEncoder.encode("&extension=" + getExtensionFromSession(), "UTF-8");
            }
		 }
      catch (UnsupportedEncodingException uee)
		 {
         return null;
		 }
     }
}
