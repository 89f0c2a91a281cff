/*
 * Builds the CTI operation objects used on the ir platform, overriding each factory method of the
 * shared platforms Toolkit to return a new instance from the cti.ir package. Arguments are
 * forwarded unchanged and in the order received. The class holds no state, so each call is
 * independent and yields a fresh operation for the caller to execute. Unlike the desktop toolkit,
 * this one passes the ring timeout to the Dial and ConsultationCall constructors.
 */
package com.jaltatia.runtime.platforms.ir;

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
	 * Only hands the platform settings to the superclass; nothing is kept in this class.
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

	/**
	 * secondsToRing is passed on as the fifth constructor argument, so a ring timeout given by the
	 * caller travels with the dial request on this platform.
	 */
	@Override
	public IExecutable createDialOperation(String name, SCESession session, Object dialedNumber, Object uui, Object secondsToRing){
		return new Dial(name,session,dialedNumber,uui,secondsToRing);
	}

	@Override
	public IExecutable createBlindCallOperation(String name,SCESession session, Object callId, Object dialedNumber, Object uui){
		return new BlindCall(name,session,callId,dialedNumber,uui);
	}

	/**
	 * Forwards both the ring timeout and the transfer flag. The argument order here must match the
	 * ir ConsultationCall constructor, since the parameters after the session are typed Object and
	 * a swap would still compile.
	 */
	@Override
	public IExecutable createConsultationCallOperation(String name, SCESession session, Object callId, Object dialedNumber, Object uui, Object secondsToRing, boolean transfer){
		return new ConsultationCall(name,session,callId,dialedNumber,uui,secondsToRing,transfer);
	}

	@Override
	public IExecutable createHoldOperation(SCESession session, Object callId){
		return new Hold(session,callId);
	}

	/**
	 * Declared to return IConference, the conference-specific interface, instead of IExecutable;
	 * the call ID and conference call ID are passed through as given.
	 */
	@Override
	public IConference createConferenceOperation(SCESession session, Object callId, Object conferenceCallId){
		return new Conference(session,callId,conferenceCallId);
	}

	@Override
	public IExecutable addConferencePartyOperation(SCESession session, Object callId, Object participantNumber){
		return new ConferenceParty(session,callId,participantNumber);
	}

	@Override
	public IExecutable removeConferencePartyOperation(SCESession session, Object callId, Object participantNumber){
		return new RemoveConferenceParty(session,callId,participantNumber);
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
