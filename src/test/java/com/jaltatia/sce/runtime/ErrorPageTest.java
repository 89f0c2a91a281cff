/*
 * Serves three nodes in an embedded web app and checks the error page a node produces when it
 * fails: the test root flow.AppRoot, Web.Broken and BrokenWork. page fetches a node with a given
 * user agent, requires a 200 status and checks that the body parses as XML. The tests then look
 * for the runtime exception's catch event and its message in that body. The app is static and
 * started once for all tests.
 */
package com.jaltatia.sce.runtime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** The error page of a node in Jetty, under the root flow.AppRoot of the tests. */
class ErrorPageTest
{
	/**
	 * Each serve call registers one node class under the name used in request paths.
	 */
	private static final Web app = new Web().serve(flow.AppRoot.class, "AppRoot").serve(Web.Broken.class, "Broken")
			.serve(BrokenWork.class, "BrokenWork");

	/** A node whose own work fails before its page is written. */
	public static class BrokenWork extends AppDocument
	{
		private static final long serialVersionUID = 1L;

		@Override
		protected void servletImplementation(SCESession mySession)
		{
			// The failure comes from the node's work rather than from page writing, which stays
			// empty in handleRequest.
			mySession.throwRTException("the work fails");
		}

		@Override
		public void handleRequest(IOutputGenerator generator, SCESession mySession)
		{
		}
	}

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

	/** The page of that node for that browser; it is well-formed XML. */
	private static String page(String node, String agent) throws Exception
	{
		String answer = app.get(node, agent);
		// The answer begins with the status code and a space; substring(4) keeps the page after
		// them.
		assertTrue(answer.startsWith("200 "), answer);
		String page = answer.substring(4);
		// Parsing throws on malformed XML, which fails the test; the parsed document itself is
		// discarded.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(page)));
		return page;
	}

	@Test
	void rootsCatchOnTheErrorPageSubmitsNoFieldOfTheBrokenForm() throws Exception
	{
		String page = page("Broken", "VoiceBrowser/2.1");
		assertTrue(page.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page);
		// City___ would be a field of Broken's form, so its absence shows that the catch submits
		// none of that form's fields.
		assertFalse(page.contains("City___"), page);
	}

	@Test
	void rootTheTextChannelRejectsStillGivesTheErrorPage() throws Exception
	{
		// The same failing node is requested as the text browser channel, and the page must still
		// carry the error event and the root's message.
		String page = page("Broken", "Jaltatia Text Browser/1.0");
		assertTrue(page.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page);
		assertTrue(page.contains("Error generating Root"), page);
	}

	@Test
	void errorInTheNodesWorkGivesTheErrorPage() throws Exception
	{
		String page = page("BrokenWork", "VoiceBrowser/2.1");
		assertTrue(page.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page);
		assertTrue(page.contains("BrokenWork, com.jaltatia.sce.runtimecommon.SCERuntimeException: the work fails"), page);
	}
}
