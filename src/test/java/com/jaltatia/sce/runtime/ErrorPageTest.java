package com.jaltatia.sce.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The error page of a node in Jetty, under the root flow.AppRoot of the tests. */
class ErrorPageTest
{
	private static Server server;

	/** A node whose form breaks after its field. */
	public static class Broken extends AppDocument
	{
		private static final long serialVersionUID = 1L;

		@Override
		public void handleRequest(IOutputGenerator generator, SCESession mySession)
		{
			Form form = new Form("Broken", null);
			form.add(new Field("City", null, null));
			form.add(g -> { throw new SCERuntimeException("broken"); });
			form.generate(generator);
		}
	}

	@BeforeAll
	static void start() throws Exception
	{
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		context.addServlet(new ServletHolder("AppRoot", flow.AppRoot.class), "/AppRoot");
		context.addServlet(Broken.class, "/Broken");
		server.setHandler(context);
		server.start();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	/** The page of Broken for that browser; it is well-formed XML. */
	private static String get(String agent, String generator) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/app/Broken").openConnection();
		c.setRequestProperty("User-Agent", agent);
		if (generator != null)
			c.setRequestProperty("Jaltatia-Generator", generator);
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
		{
			String body = new String(in.readAllBytes(), "UTF-8");
			assertEquals(200, c.getResponseCode(), body);
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
			return body;
		}
	}

	@Test
	void rootsCatchOnTheErrorPageSubmitsNoFieldOfTheBrokenForm() throws Exception
	{
		String page = get("VoiceBrowser/2.1", null);
		assertTrue(page.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page);
		assertFalse(page.contains("City___"), page);
	}

	@Test
	void rootTheTextChannelRejectsStillGivesTheErrorPage() throws Exception
	{
		String page = get("Jaltatia Text Browser/1.0", "defaultsms");
		assertTrue(page.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page);
		assertTrue(page.contains("Error generating Root"), page);
	}
}
