/*
 * Exercises session lookup, session lifetime and variables. Some tests use in-process sessions
 * from the web field; others go over HTTP to a shared app that serves plain nodes, the root, a
 * failing page, the database proxy and the termination servlet. Multi-hop tests pass the session
 * id as the ___DDSESSIONID query parameter through hop, and read from app.last the session that
 * the latest request used. app.jobs maps a node name to work run during its request, which is how
 * tests install listeners, variables and forwards. await gives a condition about five seconds to
 * become true for work that finishes on another thread.
 */
package com.jaltatia.sce.runtime;

import static com.jaltatia.sce.runtime.Web.complex;
import static com.jaltatia.sce.runtime.Web.simple;
import static com.jaltatia.sce.runtime.Web.value;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltatia.sce.runtime.ccxml.DbProxy;
import com.jaltatia.sce.runtime.varoperations.Assign;
import com.jaltatia.sce.runtime.varoperations.CaptureLastNodeInfo;
import com.jaltatia.sce.runtime.varoperations.SetNull;
import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.ISessionEndListener;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableTypeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import flow.AppRoot;

class SessionVariablesTest
{
	/**
	 * Per-instance web whose sessions report en-US as their current language, as the first test
	 * checks.
	 */
	private final Web web = new Web("language", "en-US");
	/** The nodes in Jetty, with a root, a page that fails, the termination servlet and the CCXML database proxy. */
	private static final Web app = new Web("exittimeout", "1").serve(Web.Node.class, "Forwarding", "Forwarded", "HopA", "HopB", "HopC", "Ending", "Watched")
			.serve(AppRoot.class, "AppRoot").serve(Web.Broken.class, "Broken").serve(DbProxy.class, "DbProxy")
			.serve(JaltatiaSessionTerminationServlet.class, "JaltatiaSessionTerminationServlet");

	@BeforeAll
	static void start() throws Exception
	{
		app.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		app.stop();
	}

	/**
	 * Sends the session's encoded id so the node continues that session instead of opening a new
	 * one.
	 */
	private static String hop(String node, SCESession s) throws IOException
	{
		return app.get(node + "?___DDSESSIONID=" + s.getEncodedSessionId());
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls at most 50 times with 100 ms sleeps; the final assert fails the test if the
		// condition is still false after about five seconds.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void sessionIsFoundByIdAcrossHopsAndEndsWithItsListeners()
	{
		SCESession s = web.session();
		// A lookup by the encoded id returns the same object, while a plain session() call makes a
		// new one.
		assertSame(s, web.session("___DDSESSIONID", s.getEncodedSessionId()));
		assertNotSame(s, web.session());
		assertEquals("en-US", s.getCurrentLanguage());

		List<String> ended = new ArrayList<>();
		s.addSessionEndListener(new ISessionEndListener() {
			public void sessionEnd(SCESession session)
			{
				ended.add(session.getSessionId());
				// The listener removes itself while it is being called, so the test also checks
				// that this causes no error.
				session.removeSessionEndListener(this);
			}
		});
		s.removeSession();
		// The second removeSession must not run the listener again, so ended holds exactly one id.
		s.removeSession();
		assertEquals(List.of(s.getSessionId()), ended);
		assertNull(SCESession.findSession(s.getSessionId()));
		// After removal the id no longer finds the old session, and a different session comes
		// back.
		assertNotSame(s, web.session("___DDSESSIONID", s.getSessionId()));
	}

	@Test
	void aForwardOnTheFirstHopKeepsTheSession() throws Exception
	{
		app.jobs.put("Forwarding", (node, s) -> {
			simple(s, "carried", "yes");
			// The forward happens on the first request, before any session id appears in a URL;
			// the variable set before it must survive into Forwarded's session.
			node.forward(s, "Forwarded");
		});
		// These nodes write no body, so the whole answer is just the status code and a space.
		assertEquals("200 ", app.get("Forwarding"));
		assertEquals("yes", value(app.last, "carried"));
	}

	@Test
	void aProxyRequestWithTheDialogsIdLeavesTheDialogsSession() throws Exception
	{
		app.get("HopA");
		SCESession dialog = app.last;
		// Only the FAIL result is checked; what matters is that the request with the dialog's id
		// leaves that session in place for HopB.
		assertTrue(hop("DbProxy", dialog).contains("dbResult = \"FAIL\""));
		hop("HopB", dialog);
		assertSame(dialog, app.last);
	}

	@Test
	void everyEndListenerRunsWhenOneFailsAndTheExitTimerGoesOn() throws Exception
	{
		// Synchronized because listeners may run on the exit timer's thread while the test reads
		// the list.
		List<String> ended = Collections.synchronizedList(new ArrayList<>());
		app.jobs.put("Ending", (node, s) -> {
			// The first listener throws, yet the second must still run and the exception text must
			// reach the log.
			s.addSessionEndListener(session -> {
				throw new SCERuntimeException("the VDU is gone");
			});
			s.addSessionEndListener(session -> ended.add(session.getSessionId()));
			s.setExitTimer();
		});
		app.get("Ending");
		SCESession terminated = app.last;
		// The termination servlet ends the session during this request, since its listener has
		// already run by the next line.
		assertEquals("200 ", hop("JaltatiaSessionTerminationServlet", terminated));
		assertEquals(List.of(terminated.getSessionId()), ended);
		assertTrue(app.logText().contains("the VDU is gone"), app.logText());
		// Two more sessions are left to the exit timer set in Ending; awaiting each listener run
		// shows the timer keeps working after a listener failed.
		for (int i = 0; i < 2; i++)
		{
			assertEquals("200 ", app.get("Ending"));
			String id = app.last.getSessionId();
			await(() -> ended.contains(id));
		}
	}

	@Test
	void captureLastNodeInfoOnAHopStoresTheHopBefore() throws Exception
	{
		app.jobs.put("HopC", (node, s) -> {
			// Empty target variable for CaptureLastNodeInfo, which writes the name of the node
			// visited before the current one.
			simple(s, "last", "");
			new CaptureLastNodeInfo("last").evaluate(s);
		});
		app.get("HopA");
		SCESession s = app.last;
		hop("HopB", s);
		hop("HopC", s);
		// The hops were HopA, HopB and HopC, so from HopC the previous node is HopB.
		assertEquals("HopB", value(s, "last"));
	}

	@Test
	void anErrorPageWithoutHandlerEndsTheSessionByTheExitTimer() throws Exception
	{
		List<String> endedBy = Collections.synchronizedList(new ArrayList<>());
		// Records the thread that ends the session, so the exit timer can be told apart from a
		// request thread.
		app.jobs.put("Watched", (node, s) -> s.addSessionEndListener(session -> endedBy.add(Thread.currentThread().getName())));
		app.get("Watched");
		// Broken fails with no error handler on its page; the response carries the failure text
		// and the session is left for the exit timer.
		assertTrue(app.get("Broken?___DDSESSIONID=" + app.last.getEncodedSessionId(), "VoiceBrowser/2.1").contains("the page fails"));
		// Exactly one end, and it ran on the thread named "session exit timer".
		await(() -> endedBy.equals(List.of("session exit timer")));
	}

	@Test
	void simpleAndComplexVariablesAreReadAndWrittenByName()
	{
		SCESession s = web.session();
		simple(s, "count", "7");
		// Field names are given capitalized here but looked up in lower case below, so field
		// lookup matches regardless of case.
		IVariable caller = complex(s, "caller", new String[] { "Name", "Phone" }, "Ann", "555");
		assertEquals("7", value(s, "count"));
		assertEquals("Ann", value(s, "caller:name"));
		// For a "name:field" path, getVariable returns the whole complex variable, while
		// getVariableField returns the field.
		assertSame(caller, s.getVariable("caller:phone"));
		s.getVariableField("caller:Phone").setValue(556);
		assertEquals(556, s.getVariableField("caller", "phone").getIntValue());
		// false reads the source as a variable name; the int 556 is copied into count as the text
		// "556".
		new Assign("count", "caller:Phone", false).evaluate(s);
		assertEquals("556", value(s, "count"));

		assertNull(s.getVariable("nothing"));
		assertNull(s.getVariableField("caller:nofield"));
		// Asking a simple variable for its complex form throws VariableTypeException.
		assertThrows(VariableTypeException.class, () -> s.getVariable("count").getComplexVariable());
		SCERuntimeException e = assertThrows(SCERuntimeException.class,
				() -> SimpleVariable.createSimpleVariable("v", "x", "no.such.Factory", s, false, false));
		assertEquals("Unable to get instance of no.such.Factory", e.getMessage());
	}

	@Test
	void setNullMarksEveryFieldAndAssignCopiesComplexVariables()
	{
		SCESession s = web.session();
		String[] fields = { "a", "b" };
		complex(s, "src", fields, "1", "2");
		complex(s, "dst", fields);
		new SetNull("src:a").evaluate(s);
		new Assign("dst", "src", false).evaluate(s);
		// SetNull stores the literal marker __DD_NULL in the field.
		assertEquals("__DD_NULL", value(s, "src:a"));
		assertEquals("", value(s, "dst:a"), "the null marker is copied as empty");
		assertEquals("2", value(s, "dst:b"));
		// Given a complex variable's name, SetNull marks every field, so dst:b holds the marker
		// too.
		new SetNull("dst").evaluate(s);
		assertEquals("__DD_NULL", value(s, "dst:b"));

		simple(s, "x", "1");
		// Assigning a complex variable to a simple one throws.
		assertThrows(SCERuntimeException.class, () -> new Assign("x", "src", false).evaluate(s));
	}

	@Test
	void framesHideVariablesThatAllowNoTransparency()
	{
		SCESession s = web.session();
		// The last argument true lets this variable be seen through a new frame; own is created
		// without it.
		s.putVariable(SimpleVariable.createSimpleVariable("shared", "s", null, s, false, true));
		simple(s, "own", "o");
		assertFalse(s.getTOSFrame().isLocalCall());
		// pushFrame starts a local call, after which lookups see only variables that allow
		// transparency.
		s.pushFrame();
		assertTrue(s.getTOSFrame().isLocalCall());
		assertEquals("s", value(s, "shared"));
		assertNull(s.getVariable("own"));
		// Creating own inside the frame gives a frame-local variable with its own value.
		simple(s, "own", "local");
		assertEquals("local", value(s, "own"));
	}

	@Test
	void createdCollectionsHoldTheirValueAndClonesCopyEveryRow()
	{
		SCESession s = web.session();
		// The fifth argument true makes the variable a collection, with initial value first.
		IVariable list = SimpleVariable.createSimpleVariable("list", "first", null, s, true, false);
		s.putVariable(list);
		ICollection c = list.getCollection();
		// After reset, the field's new value is added as a row by append, giving the rows first
		// and second.
		c.reset();
		s.getVariableField("list").setValue("second");
		c.append();

		IVariable copy = list.clone(s, "copy");
		s.putVariable(copy);
		ICollection rows = copy.getCollection();
		// The clone's cursor starts before its first row, so next moves onto first.
		rows.next();
		assertEquals("first", value(s, "copy"));
		rows.next();
		assertEquals("second", value(s, "copy"));
		assertFalse(rows.hasMore());
	}

	@Test
	void captureLastNodeInfoReadsTheCallStack()
	{
		SCESession s = web.session();
		simple(s, "last", "");
		// Ask becomes the current node, with Menu before it.
		for (String node : new String[] { "Start", "MyApp/AppRoot", "Menu", "Ask" })
			s.setCurrentLocationId(node);
		new CaptureLastNodeInfo("last").evaluate(s);
		assertEquals("Menu", value(s, "last"));
		// With 0 and false the result also lists earlier nodes, newest first and joined by |; the
		// root entry MyApp/AppRoot does not appear in Menu|Start.
		new CaptureLastNodeInfo("last", 0, false).evaluate(s);
		assertEquals("Menu|Start", value(s, "last"));

		// A missing target variable fails with this fixed message.
		SCERuntimeException e = assertThrows(SCERuntimeException.class, () -> new CaptureLastNodeInfo("missing").evaluate(s));
		assertEquals("Error determining last form", e.getMessage());
		SCESession fresh = web.session();
		simple(fresh, "last", "");
		fresh.setCurrentLocationId("Only");
		// A session with only one location has no previous node, so the call throws.
		assertThrows(SCERuntimeException.class, () -> new CaptureLastNodeInfo("last").evaluate(fresh));
	}
}
