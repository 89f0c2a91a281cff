/*
 * Checks the example application the way a voice browser sees it: each test fetches node pages
 * with the VoiceBrowser user agent, parses them as namespace-aware XML and asserts on their
 * VoiceXML elements. voice fetches a page and checks its status and content type, parse checks the
 * vxml root, and only requires that an element occurs exactly once. next and submit follow the
 * target of a page's submit, and submit posts a multipart body built from the submit's namelist.
 * value reads a posted value back from the SCESession that the page's ___DDSESSIONID names. The
 * server is started once before all tests and stopped after them through ExampleApplicationTest.
 */
package flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The example application as a voice browser sees it: VoiceXML pages. */
class VoiceApplicationTest {
	/**
	 * Requests sent with this agent must come back as application/voicexml+xml, which voice
	 * checks; the HTML test uses a Mozilla agent and expects text/html.
	 */
	private static final String VOICE_BROWSER = "VoiceBrowser/2.1";

	@BeforeAll
	static void start() throws Exception {
		// Start and stop are delegated to ExampleApplicationTest, so both test classes run against
		// the same server setup.
		ExampleApplicationTest.start();
	}

	@AfterAll
	static void stop() throws Exception {
		ExampleApplicationTest.stop();
	}

	static ExampleApplicationTest.Reply voice(String path) throws Exception {
		// No body is passed. The status assertion carries the page body as its message, so a
		// failing node shows the runtime's error text.
		ExampleApplicationTest.Reply reply = ExampleApplicationTest.request(path, VOICE_BROWSER, null, null);
		assertEquals(200, reply.status, reply.body);
		// startsWith lets a charset parameter follow the media type.
		assertTrue(reply.connection.getContentType().startsWith("application/voicexml+xml"));
		return reply;
	}

	/** Parses a page as XML; its document element is the VoiceXML 2.1 vxml. */
	static Document parse(String page) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName and getNamespaceURI below, which would
		// otherwise return null.
		factory.setNamespaceAware(true);
		// The page is turned into UTF-8 bytes, so the parser decodes it itself rather than reading
		// the Java string.
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(page.getBytes("UTF-8")));
		Element vxml = document.getDocumentElement();
		assertEquals("vxml", vxml.getLocalName());
		assertEquals("http://www.w3.org/2001/vxml", vxml.getNamespaceURI());
		assertEquals("2.1", vxml.getAttribute("version"));
		return document;
	}

	static Element only(Document document, String element) {
		// The count is asserted first, so a page with two matching elements fails here, with the
		// element name as the message, instead of the test quietly using the first one.
		assertEquals(1, document.getElementsByTagName(element).getLength(), element);
		return (Element) document.getElementsByTagName(element).item(0);
	}

	@Test
	void voiceBrowserGetsTheNodesPromptFieldAndGrammar() throws Exception {
		// Only checks that the application root is a well-formed VoiceXML 2.1 page.
		parse(voice("AppRoot").body);
		Document page = parse(voice("Start").body);
		assertEquals("Account", only(page, "field").getAttribute("name"));
		assertEquals("Please enter your six digit account number.", only(page, "prompt").getTextContent().trim());
		Element grammar = only(page, "grammar");
		assertEquals("dtmf", grammar.getAttribute("mode"));
		assertEquals("builtin:dtmf/digits", grammar.getAttribute("src"));
	}

	@Test
	void menuOffersItsChoices() throws Exception {
		Document page = parse(voice("Options").body);
		assertEquals("Options", only(page, "menu").getAttribute("id"));
		assertEquals("Say account, operator or message.", only(page, "prompt").getTextContent().trim());
		// Index 1 is the second choice in document order. The total of three is asserted on the
		// next line.
		Element operator = (Element) page.getElementsByTagName("choice").item(1);
		assertEquals(3, page.getElementsByTagName("choice").getLength());
		assertEquals("operator", operator.getTextContent());
		assertEquals("2", operator.getAttribute("dtmf"));
		// The choice's target carries the dialog session id as a query parameter; value later
		// reads the same parameter.
		assertTrue(operator.getAttribute("next").startsWith("Operator?___DDSESSIONID="), operator.getAttribute("next"));
	}

	@Test
	void transferDialsTheOperatorAndLeavesOnDisconnect() throws Exception {
		Document page = parse(voice("Operator").body);
		Element transfer = only(page, "transfer");
		assertEquals("tel:+15550100", transfer.getAttribute("dest"));
		assertEquals("blind", transfer.getAttribute("type"));
		assertEquals("20s", transfer.getAttribute("connecttimeout"));
		Element hold = only(page, "audio");
		assertTrue(hold.getAttribute("src").endsWith("/example/data/en-US/phrases/hold.wav"), hold.getAttribute("src"));
		assertEquals("Please hold while we connect you.", hold.getTextContent());
		// The catch is looked up inside transfer, so the disconnect handler has to be nested in
		// the transfer element.
		Element disconnect = (Element) transfer.getElementsByTagName("catch").item(0);
		assertEquals("connection.disconnect.transfer", disconnect.getAttribute("event"));
		assertTrue(((Element) disconnect.getElementsByTagName("submit").item(0)).getAttribute("next").startsWith("Options?"));
	}

	@Test
	void recordNodeRecordsAfterItsPrompt() throws Exception {
		Document page = parse(voice("Message").body);
		Element record = only(page, "record");
		assertEquals("Recording", record.getAttribute("name"));
		assertEquals("true", record.getAttribute("beep"));
		assertEquals("Please leave your message after the tone.", only(page, "prompt").getTextContent().trim());
	}

	/** The node that the page's submit names, and its page. */
	static String next(String page) throws Exception {
		// Matches the raw text, not the DOM, so next must be the first attribute of submit. Only
		// the first match is used.
		Matcher m = Pattern.compile("<submit next=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		return voice(m.group(1)).body;
	}

	/**
	 * Posts what the page's first submit names, multipart as the page does: each name with its value
	 * in the given name, value pairs, else empty. Answers the next node's page.
	 */
	static String submit(String page, String... values) throws Exception {
		// next must be followed directly by namelist; a submit without a namelist does not match,
		// and the assertion fails.
		Matcher m = Pattern.compile("<submit next=\"([^\"]+)\" namelist=\"([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		List<String> given = Arrays.asList(values);
		StringBuilder body = new StringBuilder();
		// namelist is split on single spaces. A name found in values takes the entry after it, and
		// any other name is sent empty; for example, "Account___value", "123456" fills that part
		// and leaves the rest blank.
		for (String name : m.group(2).split(" "))
			body.append("------jaltatia\r\nContent-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
					.append(given.contains(name) ? values[given.indexOf(name) + 1] : "").append("\r\n");
		// The closing delimiter ends with two extra dashes, which ends the multipart body.
		body.append("------jaltatia--\r\n");
		// Unlike voice, the status is not checked here, so callers parse the result to catch an
		// error page.
		return ExampleApplicationTest.request(m.group(1), VOICE_BROWSER, null, body.toString()).body;
	}

	@Test
	void submittingTheFieldGoesOnWithTheDialogToItsEnd() throws Exception {
		// The account number posted on Start has to appear in the page of the Begin form.
		String pay = submit(voice("Start").body, "Account___value", "123456");
		assertEquals("Begin", only(parse(pay), "form").getAttribute("id"));
		assertTrue(pay.contains("123456"), pay);
		String goodbye = next(pay);
		assertEquals("Goodbye", only(parse(goodbye), "form").getAttribute("id"));
		// Following Goodbye's submit must lead to a page with exactly one exit.
		assertEquals(1, parse(next(goodbye)).getElementsByTagName("exit").getLength());
	}

	/** The session's value of var:field, the session being the one the page names. */
	static String value(String page, String varField) {
		// Takes the first session id in the page, up to a quote or an ampersand.
		Matcher m = Pattern.compile("___DDSESSIONID=([^\"&]+)").matcher(page);
		assertTrue(m.find(), page);
		// findSession runs in the test's own JVM, so this check works only while the server runs
		// in the same process.
		return SCESession.findSession(m.group(1)).getVariableField(varField).getStringValue();
	}

	@Test
	void recordingAndTransferOutcomeReachTheNextNode() throws Exception {
		String message = voice("Message").body;
		// Recording___value and Recording___duration are stored as the fields value and duration
		// of the variable Recording, and are read back as Recording:value and Recording:duration.
		parse(submit(message, "Recording___value", "audio", "Recording___duration", "4200"));
		assertEquals("audio", value(message, "Recording:value"));
		assertEquals("4200", value(message, "Recording:duration"));
		String operator = voice("Operator").body;
		parse(submit(operator, "Operator___value", "near_end_disconnect"));
		assertEquals("near_end_disconnect", value(operator, "Operator:value"));
	}

	@Test
	void vxmlInHtmlGivesTheSamePageAsHtml() throws Exception {
		// The VXMLINHTML parameter with a desktop browser agent asks for the VoiceXML page wrapped
		// as HTML.
		ExampleApplicationTest.Reply html = ExampleApplicationTest.request("Options?__Dialog__Designer__VXMLINHTML=true",
				"Mozilla/5.0", null, null);
		assertTrue(html.connection.getContentType().startsWith("text/html"));
		// Each request gets its own session id, so ids are removed from both pages before the
		// comparison; everything else must match exactly.
		String session = "___DDSESSIONID=[^\"&]+";
		assertEquals(voice("Options").body.replaceAll(session, ""), html.body.replaceAll(session, ""));
	}
}
