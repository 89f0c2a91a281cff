package flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The example application in a real container, spoken to over HTTP as the browsers do. */
class ExampleApplicationTest {
	private static final String TEXT_BROWSER = "Jaltatia Text Browser/1.0";
	private static final String BOUNDARY = "----jaltatia";
	private static Server server;
	private static String base;

	@BeforeAll
	static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		WebAppContext app = new WebAppContext("src/main/webapp", "/example");
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/example/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** An answer: status, headers and body. */
	static class Reply {
		int status;
		String body;
		HttpURLConnection connection;
	}

	static Reply request(String path, String agent, String generator, String multipart) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path.replace("&amp;", "&")).openConnection();
		c.setRequestProperty("User-Agent", agent);
		if (generator != null)
			c.setRequestProperty("Jaltatia-Generator", generator);
		if (multipart != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			try (OutputStream out = c.getOutputStream()) {
				out.write(multipart.getBytes("UTF-8"));
			}
		}
		Reply reply = new Reply();
		reply.connection = c;
		reply.status = c.getResponseCode();
		try (InputStream in = reply.status < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;)
				bytes.write(buffer, 0, n);
			reply.body = bytes.toString("UTF-8");
		}
		return reply;
	}

	static Reply text(String path) throws Exception {
		return request(path, TEXT_BROWSER, "defaultsms", null);
	}

	/** Submits the page's field the way the page's submit does: the named values, multipart. */
	static Reply submit(String page, String fieldValue) throws Exception {
		Matcher m = Pattern.compile("<submit next=\"([^\"]+)\" namelist=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		StringBuilder body = new StringBuilder();
		for (String name : m.group(2).split(" "))
			body.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(name)
					.append("\"\r\n\r\n").append(name.endsWith("___value") ? fieldValue : "").append("\r\n");
		body.append("--").append(BOUNDARY).append("--\r\n");
		return request(m.group(1), TEXT_BROWSER, "defaultsms", body.toString());
	}

	static String next(String page) {
		Matcher m = Pattern.compile("<submit next=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		return m.group(1);
	}

	@Test
	void textChannelGetsTheFirstNodesPromptAndField() throws Exception {
		Reply start = text("Start");
		assertEquals(200, start.status);
		assertTrue(start.body.contains("<textxml"), start.body);
		assertTrue(start.body.contains("<field name=\"Account\">"), start.body);
		assertTrue(start.body.contains("Please enter your six digit account number."), start.body);
		assertTrue(next(start.body).startsWith("Check?___DDSESSIONID="), start.body);
	}

	@Test
	void submittedValueFollowsTheCondition() throws Exception {
		Reply pay = submit(text("Start").body, "123456");
		assertTrue(pay.body.contains("<form id=\"Begin\">"), pay.body);
		assertTrue(pay.body.contains("Paying from account"), pay.body);
		assertTrue(pay.body.contains("123456"), pay.body);
		Reply retry = submit(text("Start").body, "12");
		assertTrue(retry.body.contains("<form id=\"Start\">"), retry.body);
	}

	@Test
	void subflowReturnsToTheNodeOfItsExitMap() throws Exception {
		Reply begin = submit(text("Start").body, "123456");
		assertTrue(next(begin.body).startsWith("Pay-Done?"), begin.body);
		Reply goodbye = text(next(begin.body));
		assertTrue(goodbye.body.contains("<form id=\"Goodbye\">"), goodbye.body);
	}

	@Test
	void emailAndSmsCarryTheBodyWithItsVariables() throws Exception {
		Reply begin = submit(text("Start").body, "654321");
		String goodbye = text(next(begin.body)).body;
		assertTrue(goodbye.contains("<email subject=\"Your payment\">"), goodbye);
		assertTrue(goodbye.contains("Your payment from account 654321 is on its way."), goodbye);
		assertTrue(goodbye.contains("<sms>Paid from 654321.</sms>"), goodbye);
	}

	@Test
	void webBrowserGetsTheHtmlPage() throws Exception {
		Reply page = request("Start", "Mozilla/5.0", null, null);
		assertEquals(200, page.status);
		assertTrue(page.connection.getContentType().startsWith("text/html"));
		assertTrue(page.body.contains("HTML mode is only supported for Speech applications"), page.body);
	}

	@Test
	void unsupportedChannelGetsTheErrorAndTheServerGoesOn() throws Exception {
		Reply chat = request("Start", TEXT_BROWSER, "defaultwebchat", null);
		assertEquals(500, chat.status);
		assertTrue(chat.body.contains("Channel Type defaultwebchat not supported"), chat.body);
		assertEquals(200, text("Start").status);
	}

	@Test
	void terminationUrlEndsTheSession() throws Exception {
		String termination = text("Start").connection.getHeaderField("TerminationURL");
		assertTrue(termination.contains("JaltatiaSessionTerminationServlet?___DDSESSIONID="), termination);
		assertEquals(200, ((HttpURLConnection) new URL(termination).openConnection()).getResponseCode());
		assertEquals(404, ((HttpURLConnection) new URL(termination).openConnection()).getResponseCode());
	}

	@Test
	void exitHandlerEndsTheDialogAndTheSession() throws Exception {
		Reply begin = submit(text("Start").body, "123456");
		Reply goodbye = text(next(begin.body));
		Reply exit = text(next(goodbye.body));
		assertTrue(exit.body.contains("<exit namelist=\"_jaltatiaExitReason"), exit.body);
		String termination = exit.connection.getHeaderField("TerminationURL");
		assertEquals(404, ((HttpURLConnection) new URL(termination).openConnection()).getResponseCode());
	}

	@Test
	void errorWhileWritingAPageAnswersWithTheRuntimeErrorPage() throws Exception {
		// a new session has no Account variable, so the receipt's body cannot be filled in
		Reply page = text("Goodbye");
		assertEquals(200, page.status);
		assertTrue(page.body.contains("event=\"error.runtime.com.jaltatia.sce.runtimecommon.SCERuntimeException\""), page.body);
		assertTrue(!page.body.contains("<form id=\"Goodbye\">") && page.body.trim().endsWith("</textxml>"), page.body);
	}
}
