/*
 * Supplies the runtime with CTI operation objects for the desktop platform. Each factory method
 * overrides the shared platforms Toolkit and returns a newly built operation from the cti.desktop
 * package, passing on the session and call arguments in the order received. The class keeps no
 * fields of its own, so calls can come in any order, and each returns a fresh object that the
 * caller runs through IExecutable or IConference. Dial and consultation-call construction differ
 * from the other toolkits here because the desktop classes take no ring timeout.
 */
package com.jaltatia.runtime.platforms.desktop;

import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.connectivity.cti.IConference;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.BlindCall;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.CTIEnd;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.CallInfo;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.CallInfoInitialCall;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Conference;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.ConferenceParty;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.ConsultationCall;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Dial;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Disconnect;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Hold;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.RemoveConferenceParty;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Retrieve;
import com.jaltatia.sce.runtime.connectivity.cti.desktop.Transfer;
import com.jaltatia.sce.runtimecommon.PlatformSettings;
import com.jaltatia.sce.runtimecommon.SCESession;

public class Toolkit extends com.jaltatia.runtime.platforms.Toolkit{
	/**
	 * The settings object goes straight to the superclass constructor; this subclass stores
	 * nothing itself.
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
	 * secondsToRing is part of the shared signature but is dropped here, because the desktop Dial
	 * is built from name, session, number and user data only, so a ring timeout given by the
	 * caller has no effect on this platform.
	 */
	@Override
	public IExecutable createDialOperation(String name, SCESession session, Object dialedNumber, Object uui, Object secondsToRing){
		return new Dial(name,session,dialedNumber,uui);
	}

	@Override
	public IExecutable createBlindCallOperation(String name,SCESession session, Object callId, Object dialedNumber, Object uui){
		return new BlindCall(name,session,callId,dialedNumber,uui);
	}

	/**
	 * As with dialling, secondsToRing is not forwarded; the transfer flag is passed through
	 * unchanged so the desktop ConsultationCall receives it alongside the call being consulted
	 * from.
	 */
	@Override
	public IExecutable createConsultationCallOperation(String name, SCESession session, Object callId, Object dialedNumber, Object uui, Object secondsToRing, boolean transfer){
		return new ConsultationCall(name,session,callId,dialedNumber,uui,transfer);
	}

	@Override
	public IExecutable createHoldOperation(SCESession session, Object callId){
		return new Hold(session,callId);
	}

	/**
	 * Returns the narrower IConference type rather than IExecutable, so callers get the
	 * conference-specific interface; both call IDs are forwarded in the order given.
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
