/*
 * Creates the CTI operation objects for the vp platform, again using the cti.ir operation classes,
 * so for identical input it builds the same objects as the ir and other toolkits. Each override
 * wraps its arguments in a new operation and keeps no state between calls. Several parameters have
 * different names here than in the other toolkits, but values are still forwarded position for
 * position. The meaning of each argument is therefore fixed by the ir constructors, not by the
 * names in this file.
 */
package com.jaltatia.runtime.platforms.vp;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtime.connectivity.cti.ir.BlindCall;
import com.jaltatia.sce.runtime.connectivity.cti.ir.CTIEnd;
import com.jaltatia.sce.runtime.connectivity.cti.ir.CallInfo;
import com.jaltatia.sce.runtime.connectivity.cti.ir.CallInfoInitialCall;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Conference;
import com.jaltatia.sce.runtime.connectivity.cti.ir.ConferenceParty;
import com.jaltatia.sce.runtime.connectivity.cti.ir.ConsultationCall;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Dial;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Disconnect;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Hold;
import com.jaltatia.sce.runtime.connectivity.cti.ir.RemoveConferenceParty;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Retrieve;
import com.jaltatia.sce.runtime.connectivity.cti.ir.Transfer;
import com.jaltatia.sce.runtimecommon.PlatformSettings;
import com.jaltatia.sce.runtimecommon.SCESession;

public class Toolkit extends com.jaltatia.runtime.platforms.Toolkit{
	/**
	 * Passes the platform settings to the superclass and stores nothing itself.
	 */
	public Toolkit(PlatformSettings platformSettings){
		super(platformSettings);
	}

	@Override
	public IExecutable createCallInfoInitialCallOperation(SCESession session){
		return new CallInfoInitialCall(session);
	}

	@Override
	public IExecutable createCallInfoOperation(String name, SCESession session, Object callId){
		return new CallInfo(name,session,callId);
	}

	@Override
	public IExecutable createDialOperation(String name, SCESession session, Object dialedNumber, Object uui, Object secondsToRing){
		return new Dial(name,session,dialedNumber,uui,secondsToRing);
	}

	/**
	 * The call-related argument is named heldCallId here, but it lands in the same constructor
	 * position that the other toolkits fill with callId.
	 */
	@Override
	public IExecutable createBlindCallOperation(String name, SCESession session, Object heldCallId, Object dialNumber, Object uui){
		return new BlindCall(name,session,heldCallId,dialNumber,uui);
	}

	@Override
	public IExecutable createConsultationCallOperation(String name, SCESession session, Object heldCallId, Object dialNumber, Object uui, Object secondsToRing, boolean transfer){
		return new ConsultationCall(name,session,heldCallId,dialNumber,uui,secondsToRing,transfer);
	}

	@Override
	public IExecutable createHoldOperation(SCESession session, Object callId){
		return new Hold(session,callId);
	}

	/**
	 * The two IDs arrive as heldCallId and activeCallId and are handed to the ir Conference in
	 * that order, filling the slots the other toolkits label callId and conferenceCallId.
	 */
	@Override
	public IConference createConferenceOperation(SCESession session, Object heldCallId, Object activeCallId){
		return new Conference(session,heldCallId,activeCallId);
	}

	/**
	 * The conference call ID is forwarded first and the participant number second, the same
	 * positions used by the other toolkits and by the removal method below.
	 */
	@Override
	public IExecutable addConferencePartyOperation(SCESession session, Object conferenceCallId, Object participantNumber){
		return new ConferenceParty(session,conferenceCallId,participantNumber);
	}

	@Override
	public IExecutable removeConferencePartyOperation(SCESession session, Object conferenceCallId, Object participantNumber){
		return new RemoveConferenceParty(session,conferenceCallId,participantNumber);
	}

	@Override
	public IExecutable createTransferOperation(SCESession session, Object heldCallId, Object activeCallId){
		return new Transfer(session,heldCallId,activeCallId);
	}

	@Override
	public IExecutable createDisconnectOperation(SCESession session, Object callId){
		return new Disconnect(session,callId);
	}

	@Override
	public IExecutable createRetrieveOperation(SCESession session, Object heldCallId){
		return new Retrieve(session,heldCallId);
	}

	@Override
	public IExecutable createCTIEndOperation(SCESession session, String token){
		return new CTIEnd(session,token);
	}
}
