package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.simple;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.debug.DebugInfo;
import com.jaltatia.sce.runtime.varoperations.SetNull;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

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
		Condition child = new Condition("child", "age", Expression.LESS, "limit", true, "Child");
		Condition adult = new Condition("adult", "age", Expression.GREATER_OR_EQUAL, "18", false, "Adult");
		Condition anonymous = new Condition("anonymous", "name", Expression.IS_EMPTY, "Anonymous");
		assertEquals("Adult", branch(anonymous, child, adult));
		new SetNull("name").evaluate(s);
		assertEquals("Anonymous", branch(anonymous, child, adult));
		s.getVariableField("age").setValue("7");
		assertEquals("Child", branch(child, adult));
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
		assertTrue(c.evaluate(s, new BooleanOperation(BooleanOperation.AND, vip, new BooleanOperation(BooleanOperation.NOT, old))));

		Condition either = new Condition("either", "age", Expression.EQUAL, "30.0", false);
		assertTrue(either.evaluate(s, new BooleanOperation(BooleanOperation.AND, old)), "single expression OR operation");
	}

	@Test
	void aMissingVariableIsARuntimeError()
	{
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new Condition("c", "ghost", Expression.IS_EMPTY).evaluate(s));
		assertTrue(e.getMessage().contains("ghost"));
	}

	@Test
	void inADebugRunAConditionWaitsAtItsBreakPoint() throws Exception
	{
		SCESession debugged = new Web("debug", "true").session();
		simple(debugged, "x", "1");
		try (DatagramSocket debugger = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			debugger.setSoTimeout(5000);
			DebugInfo.setHost("127.0.0.1");
			DebugInfo.setPort(debugger.getLocalPort());
			DebugInfo info = new DebugInfo(debugged);
			debugged.setProperty("com.jaltatia.sce.runtime.debuginfo", info);
			CompletableFuture<String> message = CompletableFuture.supplyAsync(() -> {
				try
				{
					DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
					debugger.receive(packet);
					debugger.send(new DatagramPacket(new byte[] { 1 }, 1, packet.getSocketAddress()));
					return new String(packet.getData(), 0, packet.getLength());
				}
				catch (Exception e)
				{
					return e.toString();
				}
			});
			Condition c = new Condition("c", "x", Expression.EQUAL, "1", false, "Next");
			c.setDebugId("node7");
			assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> c.evaluate(debugged)));
			String text = message.get();
			for (String part : new String[] { "checkbreakpoint", "\"MyApp\"", "\"Flow\"", "\"node7\"", "\"Condition\"" })
				assertTrue(text.contains(part), text);
			info.close();
		}
		finally
		{
			DebugInfo.setPort(-1);
		}
	}
}
