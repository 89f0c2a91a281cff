/*
 * Runs the example web application at /example, with an ICServer mounted at the root path of the
 * same Jetty server. The test opens a session on Start, calls Agent with an account, and then
 * inspects the VDUs and transfers that the ICServer recorded, checking that the account reached
 * the VDU and that the call went to agents.
 */
package flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icserver.ICServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/** The node Agent, with the IC server's stand-in on the same host and port as the application. */
class AgentTest {
	/**
	 * Fetches a page the way the text browser does; on a status of 400 or more it reads the error
	 * stream, and the \A delimiter makes next() return the whole body, throwing on an empty one.
	 */
	private static String text(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("User-Agent", "Jaltatia Text Browser/1.0");
		c.setRequestProperty("Jaltatia-Generator", "defaultsms");
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	void nodeKeepsTheAccountInTheVduAndTransfersTheCall() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ICServer ic = new ICServer();
		ServletContextHandler icContext = new ServletContextHandler();
		icContext.setContextPath("/");
		ic.mount(icContext);
		// Both contexts share one connector, so the application reaches the IC server at its own
		// host and port.
		server.setHandler(new ContextHandlerCollection(new WebAppContext("src/main/webapp", "/example"), icContext));
		try {
			server.start();
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/example/";
			// The group stops at a quote or ampersand, which leaves the bare session id out of
			// Start's markup.
			Matcher m = Pattern.compile("___DDSESSIONID=([^\"&]+)").matcher(text(base + "Start"));
			assertTrue(m.find());
			// Account___value carries the Account:value field that Agent copies into vdu:account.
			String page = text(base + "Agent?___DDSESSIONID=" + m.group(1) + "&Account___value=123456");
			assertTrue(page.contains("An agent takes your call about account") && page.contains("123456"), page);
			// The test takes the first VDU it finds, the one that Agent's NewCall created in this
			// run.
			Map.Entry<String, Map<String, String>> vdu = ic.vdus.entrySet().iterator().next();
			assertEquals("123456", vdu.getValue().get("account"));
			// The ICServer records each transfer as the VDU id, a bar and the destination, and
			// Agent transfers to agents.
			assertTrue(ic.transfers.contains(vdu.getKey() + "|agents"));
		} finally {
			server.stop();
		}
	}
}
