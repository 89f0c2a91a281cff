/*
 * Tests how conditions, expressions and boolean operations judge session variables, using branch
 * to pick the first condition that holds the way a flow node does. A further test plays the
 * debugger: a local UDP socket receives the two packets a debug run sends while evaluating a
 * condition, and then replies to the second. The request only finishes after that reply, and the
 * session's end must free the debug socket's port again.
 */
package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.simple;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.varoperations.SetNull;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class ConditionTest
{
	private final Web web = new Web();
	private final SCESession s = web.session();

	/** The next node of the first condition that holds, as a flow node chooses its branch. */
	private String branch(Condition... conditions)
	{
		// Order decides the outcome: an earlier condition that holds wins even if later ones hold
		// too.
		for (Condition condition : conditions)
			if (condition.evaluate(s))
				return condition.getNext();
		return "default";
	}

	@Test
	void conditionsChooseTheBranchOfTheFirstExpressionThatHolds()
	{
		simple(s, "age", "18");
		simple(s, "limit", "9");
		simple(s, "name", "Ann");
		// true makes "limit" read as a variable, so with age 18 the test is 18 < 9 and fails;
		// adult's false keeps "18" as a literal, and 18 >= 18 holds.
		Condition child = new Condition("child", "age", Expression.LESS, "limit", true, "Child");
		Condition adult = new Condition("adult", "age", Expression.GREATER_OR_EQUAL, "18", false, "Adult");
		Condition anonymous = new Condition("anonymous", "name", Expression.IS_EMPTY, "Anonymous");
		assertEquals("Adult", branch(anonymous, child, adult));
		new SetNull("name").evaluate(s);
		// Once name is null, IS_EMPTY holds, and anonymous wins because it is listed first.
		assertEquals("Anonymous", branch(anonymous, child, adult));
		s.getVariableField("age").setValue("7");
		assertEquals("Child", branch(child, adult));
		// A null name does not start with "A", so no condition holds and the default is used.
		assertEquals("default", branch(new Condition("text", "name", Expression.STARTS_WITH, "A", false, "A")));
	}

	@Test
	void booleanOperationsCombineExpressions()
	{
		simple(s, "age", "30");
		simple(s, "vip", "true");
		Expression old = new Expression("old", "age", Expression.GREATER, "65", false);
		Expression vip = new Expression("vip", "vip", Expression.IS_TRUE);
		Condition c = new Condition("c");
		assertTrue(c.evaluate(s, new BooleanOperation(BooleanOperation.OR, old, vip)));
		assertFalse(c.evaluate(s, new BooleanOperation(BooleanOperation.AND, old, vip)));
		// age 30 is not above 65, so NOT old holds, and ANDing it with vip gives true.
		assertTrue(c.evaluate(s, new BooleanOperation(BooleanOperation.AND, vip, new BooleanOperation(BooleanOperation.NOT, old))));

		Condition either = new Condition("either", "age", Expression.EQUAL, "30.0", false);
		// "30.0" equals 30, which shows the comparison is numeric; an AND given a single
		// expression returns that expression's result.
		assertTrue(either.evaluate(s, new BooleanOperation(BooleanOperation.AND, old)), "single expression OR operation");
	}

	@Test
	void aMissingVariableIsARuntimeError()
	{
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new Condition("c", "ghost", Expression.IS_EMPTY).evaluate(s));
		// The error message names the missing variable.
		assertTrue(e.getMessage().contains("ghost"));
	}

	@Test
	void aDebugRunTellsTheDebuggerEachNodeAndWaitsAtBreakPoints() throws Exception
	{
		// The test's socket plays the debugger on a free loopback port; the 5000 ms timeout stops
		// each receive from blocking forever.
		try (DatagramSocket debugger = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			debugger.setSoTimeout(5000);
			Web app = new Web("debug", "true", "debughost", "127.0.0.1", "debugport", String.valueOf(debugger.getLocalPort()))
					.serve(Web.Node.class, "Choose").serve(JaltatiaSessionTerminationServlet.class, "JaltatiaSessionTerminationServlet").start();
			app.jobs.put("Choose", (node, mySession) -> {
				simple(mySession, "x", "1");
				Condition c = new Condition("c", "x", Expression.EQUAL, "1", false, "Next");
				c.setDebugId("node7");
				c.evaluate(mySession);
			});
			// Receiving runs on another thread because app.get does not return until the reply to
			// the second packet arrives.
			CompletableFuture<DatagramPacket[]> messages = CompletableFuture.supplyAsync(() -> {
				try
				{
					DatagramPacket[] packets = { new DatagramPacket(new byte[1024], 1024), new DatagramPacket(new byte[1024], 1024) };
					for (DatagramPacket packet : packets)
						debugger.receive(packet);
					// The reply goes to the address that the second packet came from.
					debugger.send(new DatagramPacket(new byte[] { 1 }, 1, packets[1].getSocketAddress()));
					return packets;
				}
				catch (IOException e)
				{
					throw new UncheckedIOException(e);
				}
			});
			// The preemptive timeout turns a request stuck at the breakpoint into a failure after
			// 10 seconds.
			assertEquals("200 ", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> app.get("Choose")));
			DatagramPacket[] packets = messages.get();
			// The two packets are joined into one text before checking for the message names and
			// for the quoted app, node, debug id and node kind.
			String text = new String(packets[0].getData(), 0, packets[0].getLength()) + new String(packets[1].getData(), 0, packets[1].getLength());
			for (String part : new String[] { "updatestatus", "checkbreakpoint", "\"MyApp\"", "\"Choose\"", "\"node7\"", "\"Condition\"" })
				assertTrue(text.contains(part), text);

			// the end of the session closes the DebugInfo's socket: its port is free again
			assertEquals("200 ", app.get("JaltatiaSessionTerminationServlet?___DDSESSIONID=" + app.last.getEncodedSessionId()));
			// Binding a new socket to that source address throws if the address is still in use,
			// which would fail the test.
			new DatagramSocket(packets[0].getSocketAddress()).close();
			app.stop();
		}
	}
}
