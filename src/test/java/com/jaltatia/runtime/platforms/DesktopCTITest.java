/*
 * Drives the desktop CTI operations end to end through the harness: each test gets a session from
 * a node request, runs toolkit operations in further requests of that same session, and then reads
 * the call variables or the session property the operations left behind. A fresh simulator is
 * started before each test on a free port, and that port is published as a system property before
 * any request runs. The helpers chain: initial() builds on newSession(), consulted() on initial(),
 * and conferenced() on consulted(), so each test starts from the call state the earlier steps
 * produced.
 */
package com.jaltatia.runtime.platforms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtime.connectivity.cti.CallInfoData;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cti.CTISimulator;

/** CTI on the desktop platform: the desktop operations over TCP to the simulator stand-in. */
class DesktopCTITest extends CTIHarness {
	/**
	 * Each test gets its own simulator: it is built in startSimulator and closed in stopSimulator.
	 */
	private CTISimulator simulator;

	String platform() {
		return "desktop";
	}

	@BeforeEach
	void startSimulator() throws Exception {
		// Port 0 leaves the choice of port to the simulator; getPort reports the port in use, and
		// the property carries it to the desktop operations.
		simulator = new CTISimulator(0);
		System.setProperty("sage.cti.simulator.port", String.valueOf(simulator.getPort()));
	}

	@AfterEach
	void stopSimulator() throws Exception {
		simulator.close();
	}

	/** A session whose cticallinfo holds the initial call "0". */
	SCESession initial() throws Exception {
		// Two requests: newSession creates the call variables in one, and this second request on
		// the same session fills cticallinfo with the initial call, whose callid is "0".
		return run(newSession(), s -> toolkit(s).createCallInfoInitialCallOperation(s).execute());
	}

	/** The initial call held by a consultation call to 555; call holds the new call "1". */
	SCESession consulted() throws Exception {
		// INITIAL names cticallinfo as the call to consult from; the new call, callid "1", is
		// written into the variable "call".
		return run(initial(), s -> toolkit(s).createConsultationCallOperation("call", s, INITIAL, "555", null, null, false).execute());
	}

	@Test
	void callInfoInitialCall() throws Exception {
		SCESession s = initial();
		assertEquals("0", field(s, "cticallinfo", "callid"));
		assertEquals("established", field(s, "cticallinfo", "state"));
	}

	@Test
	void callInfo() throws Exception {
		// The consulted call is still "delivered", so info copies that state from call "1".
		SCESession s = run(consulted(), x -> toolkit(x).createCallInfoOperation("info", x, CALL).execute());
		assertEquals("1", field(s, "info", "callid"));
		assertEquals("delivered", field(s, "info", "state"));
	}

	@Test
	void dial() throws Exception {
		// Dial needs no initial call; the "order=7" argument comes back as the call's uui.
		SCESession s = run(newSession(), x -> toolkit(x).createDialOperation("call", x, "555", "order=7", 3).execute());
		assertEquals("1", field(s, "call", "callid"));
		assertEquals("order=7", field(s, "call", "uui"));
		assertEquals("established", field(s, "call", "state"));
	}

	@Test
	void blindCall() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createBlindCallOperation("call", x, INITIAL, "555", null).execute());
		assertEquals("delivered", field(s, "call", "state"));
	}

	@Test
	void consultationCall() throws Exception {
		SCESession s = consulted();
		assertEquals("held", field(s, "cticallinfo", "state"));
		assertEquals("delivered", field(s, "call", "state"));
	}

	@Test
	void hold() throws Exception {
		// Hold writes its result into the same variable it was given.
		SCESession s = run(initial(), x -> toolkit(x).createHoldOperation(x, INITIAL).execute());
		assertEquals("held", field(s, "cticallinfo", "state"));
	}

	@Test
	void retrieve() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createHoldOperation(x, INITIAL).execute());
		// Retrieve runs in a second request on the held session; field reads on s see the state
		// that request left.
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
		SCESession s = conferenced();
		// This check reads the CallInfoData kept in the session property rather than a call
		// variable.
		assertEquals("conferenced", ((CallInfoData) s.getProperty("___CTI.CallInfo")).getState());
	}

	/** The initial call and call "1" in a conference. */
	SCESession conferenced() throws Exception {
		return run(consulted(), x -> toolkit(x).createConferenceOperation(x, INITIAL, CALL).execute());
	}

	@Test
	void addConferenceParty() throws Exception {
		// The padded " 777 " is accepted as a party number.
		SCESession s = run(conferenced(), x -> toolkit(x).addConferencePartyOperation(x, CALL, " 777 ").execute());
		assertEquals("conferenced", field(s, "call", "state"));
	}

	@Test
	void removeConferenceParty() throws Exception {
		SCESession s = run(conferenced(), x -> toolkit(x).addConferencePartyOperation(x, CALL, "777").execute());
		run(s, x -> toolkit(x).removeConferencePartyOperation(x, CALL, "777").execute());
		assertEquals("conferenced", field(s, "call", "state"));
		// the party is gone, so a second removal is refused by the simulator
		run(s, x -> toolkit(x).removeConferencePartyOperation(x, CALL, "777").execute());
		// On desktop a refused removal is not thrown: run returns normally and the refusal shows
		// up as the state "Conference error".
		assertEquals("Conference error", field(s, "call", "state"));
	}

	@Test
	void disconnect() throws Exception {
		SCESession s = run(initial(), x -> toolkit(x).createDisconnectOperation(x, INITIAL).execute());
		assertEquals("disconnected", field(s, "cticallinfo", "state"));
	}

	@Test
	void missingCallIdFailsBeforeTheRequest() throws Exception {
		SCESession s = newSession();
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> run(s, x -> toolkit(x).createHoldOperation(x, CALL).execute()));
		assertTrue(e.getMessage().contains("No valid call id"), e.getMessage());
		// The empty state shows that nothing was written into call, since the check fails first.
		assertEquals("", field(s, "call", "state"));
	}

	@Test
	void operationAnswersWhileOneBuiltAndNeverExecutedHoldsItsConnection() throws Exception {
		// a null party number throws in the constructor, after the operation has connected
		assertThrows(IllegalArgumentException.class, () -> run(newSession(), x -> toolkit(x).addConferencePartyOperation(x, CALL, null)));
		// If initial() blocks behind the connection the failed operation opened, the preemptive
		// timeout fails the test after 10 seconds instead of hanging.
		SCESession s = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> initial());
		assertEquals("established", field(s, "cticallinfo", "state"));
	}

	@Test
	void sessionEndRunsCTIEnd() throws Exception {
		SCESession s = initial();
		assertNotNull(s.getProperty("___CTI.CallInfo"));
		// removeSession runs inside a request; afterwards the CTI end has cleared the property,
		// and s can still be read.
		run(s, SCESession::removeSession);
		assertNull(s.getProperty("___CTI.CallInfo"));
	}
}
