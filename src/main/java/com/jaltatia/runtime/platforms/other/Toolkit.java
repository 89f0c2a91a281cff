/*
 * Provides the toolkit kept in the other platform package and reuses the cti.ir operation classes
 * rather than a package of its own. As a result, every factory method here builds the same
 * operation type with the same arguments as the ir toolkit. Each override constructs a new object
 * from its parameters without keeping any state, and the caller executes the result. Behaviour for
 * this platform alone can only change by importing different classes, since edits to the ir
 * operation classes affect both toolkits.
 */
package com.jaltatia.runtime.platforms.other;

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
     * The settings go to the superclass constructor unchanged, and this class keeps no copy.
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
     * The ring timeout is forwarded, matching the ir Dial constructor that this class shares with
     * the ir toolkit.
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
     * Every argument reaches the ir ConsultationCall in declared order; because most are typed
     * Object, the compiler would not catch two of them being swapped.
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
     * Returns IConference rather than IExecutable so the caller can use the conference-specific
     * interface of the ir Conference.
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

    /**
     * Disconnect, Hold and Retrieve each take only the session and one call ID, which is passed as
     * received.
     */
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
