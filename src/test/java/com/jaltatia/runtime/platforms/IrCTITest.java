/*
 * Runs the same CTI scenarios on the IR context, where call ids are handed out by the connector
 * and are therefore compared with each other rather than with fixed values. newSession sets
 * session:channel to "ch-" plus the session id, and the initial call reports that channel as its
 * station extension. Unlike desktop, a refusal from the connector reaches the test as an
 * SCERuntimeException thrown out of run, and null or empty call data fails with "No valid call
 * id". One test checks that ending a session makes the connector drop that channel's calls.
 */
package com.jaltatia.runtime.platforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** CTI on the IR platform: the ir operations over HTTP to the connector stand-in. */
class IrCTITest extends CTIHarness {
	String platform() {
		return "IR";
	}

	/** A session whose cticallinfo holds the initial call. */
	SCESession initial() throws Exception {
		// The initial call is looked up for the session's channel, which newSession set to "ch-"
		// plus the session id.
		return run(newSession(), s -> toolkit(s).createCallInfoInitialCallOperation(s).execute());
	}

	/** The initial call held by a consultation call to 555; call holds the new call. */
	SCESession consulted() throws Exception {
		return run(initial(), s -> toolkit(s).createConsultationCallOperation("call", s, INITIAL, "555", null, null, false).execute());
	}

	@Test
	void callInfoInitialCall() throws Exception {
		SCESession s = initial();
		assertEquals("established", field(s, "cticallinfo", "state"));
		// The station extension echoes session:channel, for example "ch-" followed by the session
		// id.
		assertEquals("ch-" + s.getSessionId(), field(s, "cticallinfo", "stationextension"));
	}

	@Test
	void callInfo() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createCallInfoOperation("info", x, INITIAL).execute());
		// Asking for call info on cticallinfo returns the same call, so the two callids match.
		assertEquals(field(s, "cticallinfo", "callid"), field(s, "info", "callid"));
		assertEquals("established", field(s, "info", "state"));
	}

	@Test
	void dial() throws Exception {
		// The dialled number " 555 1234 " is trimmed only at its ends: dnis becomes "555 1234",
		// with the inner space kept.
		SCESession s = run(newSession(), x -> toolkit(x).createDialOperation("call", x, " 555 1234 ", "order=7", 3).execute());
		assertEquals("555 1234", field(s, "call", "dnis"));
		assertEquals("order=7", field(s, "call", "uui"));
		assertEquals("established", field(s, "call", "state"));
	}

	@Test
	void blindCall() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createBlindCallOperation("call", x, INITIAL, "555", null).execute());
		assertEquals("555", field(s, "call", "dnis"));
		assertEquals("delivered", field(s, "call", "state"));
	}

	@Test
	void consultationCall() throws Exception {
		SCESession s = consulted();
		assertEquals("held", field(s, "cticallinfo", "state"));
		assertEquals("delivered", field(s, "call", "state"));
		// The consultation call gets a callid of its own, distinct from the held initial call.
		assertNotEquals(field(s, "cticallinfo", "callid"), field(s, "call", "callid"));
	}

	@Test
	void hold() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createHoldOperation(x, INITIAL).execute());
		assertEquals("held", field(s, "cticallinfo", "state"));
	}

	@Test
	void retrieve() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createHoldOperation(x, INITIAL).execute());
		run(s, x -> toolkit(x).createRetrieveOperation(x, INITIAL).execute());
		assertEquals("established", field(s, "cticallinfo", "state"));
	}

	@Test
	void transfer() throws Exception {
		SCESession s = run(consulted(), x -> toolkit(x).createTransferOperation(x, INITIAL, CALL).execute());
		assertEquals("transfered", field(s, "cticallinfo", "state"));
	}

	@Test
	void conference() throws Exception {
		SCESession s = run(consulted(), x -> toolkit(x).createConferenceOperation(x, INITIAL, CALL).execute());
		// Here the conference state is read from call:state, not from the session property the
		// desktop test reads.
		assertEquals("conferenced", field(s, "call", "state"));
	}

	@Test
	void addConferenceParty() throws Exception {
		// On IR a party can be added straight to the initial call, with no consultation first; the
		// call then turns "conferenced".
		SCESession s = run(initial(), x -> toolkit(x).addConferencePartyOperation(x, INITIAL, " 777 ").execute());
		assertEquals("conferenced", field(s, "cticallinfo", "state"));
	}

	@Test
	void removeConferenceParty() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).addConferencePartyOperation(x, INITIAL, "777").execute());
		// The first removal succeeds, because the party was just added.
		run(s, x -> toolkit(x).removeConferencePartyOperation(x, INITIAL, "777").execute());
		// the party is gone, so a second removal is refused by the connector
		assertThrows(SCERuntimeException.class, () -> run(s, x -> toolkit(x).removeConferencePartyOperation(x, INITIAL, "777").execute()));
	}

	@Test
	void disconnect() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createDisconnectOperation(x, INITIAL).execute());
		assertEquals("disconnected", field(s, "cticallinfo", "state"));
	}

	@Test
	void missingCallIdFailsBeforeTheRequest() throws Exception {
		// call is still empty after newSession, so the hold has no call id.
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> run(newSession(), x -> toolkit(x).createHoldOperation(x, CALL).execute()));
		assertTrue(e.getMessage().contains("No valid call id"), e.getMessage());
	}

	@Test
	void noCallDataIsNoValidCallId() throws Exception {
		SCESession s = initial();
		// Five operations, each given null call data, must all fail with the same message.
		for (Consumer<SCESession> job : Arrays.<Consumer<SCESession>>asList(x -> toolkit(x).createDisconnectOperation(x, null).execute(),
				x -> toolkit(x).createHoldOperation(x, null).execute(), x -> toolkit(x).createRetrieveOperation(x, null).execute(),
				x -> toolkit(x).createCallInfoOperation("info", x, null).execute(), x -> toolkit(x).addConferencePartyOperation(x, null, "777").execute())) {
			// run rethrows the exception the job raised inside the servlet, so assertThrows sees
			// it here; each job runs in its own request of s.
			SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> run(s, job));
			assertTrue(e.getMessage().contains("No valid call id"), e.getMessage());
		}
	}

	@Test
	void errorReplyLeavesTheVariable() throws Exception {
		SCESession s = initial();
		// Retrieving a call that is not held draws an error reply, whose text includes "is
		// established".
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> run(s, x -> toolkit(x).createRetrieveOperation(x, INITIAL).execute()));
		assertTrue(e.getMessage().contains("is established"), e.getMessage());
		// After the error reply the variable keeps its earlier state; nothing from that reply was
		// written into it.
		assertEquals("established", field(s, "cticallinfo", "state"));
	}

	@Test
	void sessionEndSendsCTIEnd() throws Exception {
		SCESession s = initial();
		// The callid is kept so it can be compared after the session has ended.
		String callId = field(s, "cticallinfo", "callid");
		run(s, SCESession::removeSession);
		// the connector dropped the channel's calls, so the channel's initial call is a new one
		SCESession again = run(newSession(), x -> x.getVariableField("session", "channel").setValue("ch-" + s.getSessionId()));
		run(again, x -> toolkit(x).createCallInfoInitialCallOperation(x).execute());
		// A different callid proves that the earlier call was dropped rather than returned again.
		assertNotEquals(callId, field(again, "cticallinfo", "callid"));
	}
}
