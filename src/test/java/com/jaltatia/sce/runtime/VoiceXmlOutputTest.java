package com.jaltatia.sce.runtime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** The VoiceXML generator's rules for transfers, catches, grammars, forms and prompts. */
class VoiceXmlOutputTest
{
	private final SCESession session = new Web().session();
	/**
	 * Fully qualified because the unqualified OutputGenerator in this package is a different
	 * class, used for getInstance below.
	 */
	private final com.jaltatia.sce.runtime.vxml.OutputGenerator generator = new com.jaltatia.sce.runtime.vxml.OutputGenerator(session);

	/** The page written so far; it must be well-formed in a vxml element. */
	private String page() throws Exception
	{
		// Flushing out first makes everything printed so far reach bytes before it is read.
		generator.out.flush();
		String page = generator.bytes.toString("UTF-8");
		// Wrapping in vxml lets several sibling elements parse as one document.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<vxml>" + page + "</vxml>")));
		return page;
	}

	@Test
	void bridgedTransferTakesItsDestinationAndAaiFromVariables() throws Exception
	{
		Web.simple(session, "Dest", "sip:agent@127.0.0.1");
		Web.simple(session, "Info", "AB");
		session.setProperty("dd.form.completedsubmit", new Submit("Next"));
		// Transfer.VARIABLE makes Dest and Info variable names, and 30 and 600 become
		// connecttimeout 30s and maxtime 600s.
		new Transfer("T", "Dest", Transfer.VARIABLE, null, "30", 1, "600", Transfer.TransferType.BRIDGED, null, null, null,
				"Info", Transfer.VARIABLE, false, true).generate(generator);
		String page = page();
		// The AAI value from Info is written hex-encoded, marked with encoding=hex.
		assertTrue(page.contains("<transfer name=\"T\" dest=\"sip:agent@127.0.0.1\" type=\"bridge\" connecttimeout=\"30s\""
				+ " maxtime=\"600s\" aai=\"04C8044142;encoding=hex\">"), page);
	}

	@Test
	void transferPlaysItsAudioWhileTheCallIsPutThrough() throws Exception
	{
		Prompt hold = new Prompt("Hold", Prompt.SEQUENTIAL);
		hold.add(1, new PromptElement(2, "hold.wav", null));
		hold.setSession(session);
		Transfer transfer = new Transfer("T", "123", Transfer.CONSTANT, null, null, 1, null, Transfer.TransferType.BLIND, null, null,
				null, null, Transfer.CONSTANT, false, false);
		// The hold prompt's file is written as transferaudio, resolved under the application's
		// data/phrases folder.
		transfer.setXferAudio(hold);
		transfer.generate(generator);
		String page = page();
		// A constant destination of digits gets the tel: prefix.
		assertTrue(page.contains("<transfer name=\"T\" dest=\"tel:123\" type=\"blind\""
				+ " transferaudio=\"http://127.0.0.1:8080/MyApp/data/phrases/hold.wav\">"), page);
	}

	/** An earlier page's form had a next; this page's form has none, so its transfer has no submit to leave by. */
	@Test
	void transferInAFormWithoutNextSubmitsNoEarlierForm() throws Exception
	{
		// The earlier form writes to a separate generator, so only what it leaves on the session
		// can reach this page.
		new Form("Earlier", "Next").generate(new com.jaltatia.sce.runtime.vxml.OutputGenerator(session));
		Form form = new Form("F", null);
		form.add(new Transfer("T", "123", Transfer.CONSTANT, null, null, 1, null, Transfer.TransferType.BLIND, null, null, form,
				null, Transfer.CONSTANT, false, false));
		form.generate(generator);
		String page = page();
		assertTrue(page.contains("<transfer name=\"T\" dest=\"tel:123\" type=\"blind\">"), page);
		// No submit anywhere on the page shows that the earlier form's next was not reused.
		assertFalse(page.contains("<submit"), page);
	}

	@Test
	void transferOnErrorInACatchJumpsToTheFormWrittenAfterTheBody() throws Exception
	{
		TransferOnError toe = new TransferOnError("count", "Help", "123", TransferOnError.CONSTANT, null, null, TransferOnError.CONSTANT);
		Event event = new Event("error", null, null);
		event.addAction(toe);
		event.generate(generator);
		// Post-generators queued on the session during generate write the transfer's form after
		// the body.
		for (IPostGenerator item : AppDocument.getPostGen(session))
			item.postGenerate(generator);
		String page = page();
		// The catch only jumps to the generated form, whose name comes from getFormName.
		assertTrue(page.startsWith("<catch event=\"error\">\n<goto next=\"#" + toe.getFormName() + "\"/>\n</catch>"), page);
		assertTrue(page.contains("<form id=\"" + toe.getFormName() + "\">\n<transfer name=\"Help\" dest=\"tel:123\" type=\"blind\">\n</transfer>\n</form>"), page);
	}

	@Test
	void linkGoesToItsNodeWhenItsGrammarMatches() throws Exception
	{
		new Link(true, "Help", Arrays.<IRuntimeGrammar>asList(new Grammar("voice", "boolean", null))).generate(generator);
		String page = page();
		// The link's next carries the encoded session id, and the builtin boolean grammar becomes
		// a builtin:voice/ src with maxage 0.
		assertTrue(page.startsWith("<link next=\"Help?___DDSESSIONID=" + session.getEncodedSessionId() + "\">\n"
				+ "<grammar mode=\"voice\" src=\"builtin:voice/boolean\" maxage=\"0\"/>\n</link>"), page);
	}

	/** A mixed-initiative form's own grammar, relative to the application, fills its fields; it submits them. */
	@Test
	void mixedInitiativeFormSubmitsItsFieldsFilledByItsGrammar() throws Exception
	{
		MixedInitiativeForm form = new MixedInitiativeForm("Order", "Next");
		// A grammar path starting with / is made absolute against the application URL, as the
		// first assertion shows; its slot names match the fields.
		form.add(new Grammar("/grammars/order.grxml", Arrays.asList("size", "drink")));
		form.add(new Field("size", null, null));
		form.add(new Field("drink", null, null));
		form.generate(generator);
		String page = page();
		assertTrue(page.startsWith("<form id=\"Order\">\n<grammar mode=\"voice\" src=\"http://127.0.0.1:8080/MyApp/grammars/order.grxml\"/>"), page);
		// Each field is submitted as name___value in the namelist.
		assertTrue(page.contains("<submit next=\"Next?___DDSESSIONID=" + session.getEncodedSessionId() + "\" namelist=\"size___value "), page);
		assertTrue(page.contains(" drink___value "), page);
	}

	@Test
	void grammarItemsTextIsEscapedAsItsTag() throws Exception
	{
		GrammarRule rule = new GrammarRule("company");
		// Quotes, the ampersand and angle brackets test both escaping layers: XML entities for the
		// markup and backslashes inside the tag's quoted string.
		rule.add(new GrammarItem("A&B \"Co\" <1>"));
		// With SRGS-SISR compatibility the item is written as an out+= tag.
		rule.setCompatibility("SRGS-SISR");
		generator.out.print(rule.toString(1));
		assertTrue(page().contains("<tag>out+=\"A&amp;B \\\"Co\\\" &lt;1&gt;\";</tag>"), page());
	}

	@Test
	void requestWithoutUserAgentGetsVoiceXmlAndTextBrowserWithoutGeneratorTheRuntimesError()
	{
		// A session with no user agent gets the VoiceXML generator.
		assertTrue(OutputGenerator.getInstance(session) instanceof com.jaltatia.sce.runtime.vxml.OutputGenerator);
		SCESession text = new Web().session("User-Agent", OutputGenerator.JALTATIA_TEXT_BROWSER);
		// For the text browser user agent no generator is available, and getInstance throws the
		// runtime's error.
		assertThrows(SCERuntimeException.class, () -> OutputGenerator.getInstance(text));
	}

	@Test
	void externalGrammarIsReferencedWithItsQueryEncoded() throws Exception
	{
		// In the written src the space becomes + and the & becomes &amp;.
		new Grammar("http://127.0.0.1/g.grxml?city=New York&state=NY", null).generate(generator);
		String page = page();
		assertTrue(page.contains("<grammar mode=\"voice\" src=\"http://127.0.0.1/g.grxml?city=New+York&amp;state=NY\"/>"), page);
	}

	@Test
	void externalGrammarKeepsTheModeItIsGiven() throws Exception
	{
		Grammar grammar = new Grammar("http://127.0.0.1/pin.grxml", null);
		// setMode replaces the voice mode seen on the other grammars.
		grammar.setMode("dtmf");
		grammar.generate(generator);
		assertTrue(page().startsWith("<grammar mode=\"dtmf\" src=\"http://127.0.0.1/pin.grxml\"/>"), page());
	}

	@Test
	void mixedInitiativeFormLeavesNoFieldMarkerForTheNextPagesCatch() throws Exception
	{
		MixedInitiativeForm form = new MixedInitiativeForm("Where", null);
		form.add(new Field("City", null, null));
		form.generate(generator);
		// The catch written after a mixed-initiative form must go straight to Start, with no field
		// from that form left in the goto.
		new Event("error", "Start", null).generate(generator);
		String page = page();
		// Only the catch is checked, from its opening tag on.
		String handler = page.substring(page.indexOf("<catch"));
		assertTrue(handler.startsWith("<catch event=\"error\">\n<goto  next=\"Start?"), page);
	}

	@Test
	void fileNameVariableBecomesTheFilesUrlInTheApplication() throws Exception
	{
		Web.simple(session, "Greeting", "greeting.wav");
		Prompt prompt = new Prompt("Hello", Prompt.SEQUENTIAL);
		PromptElement element = new PromptElement(3, "Greeting");
		// The filename format makes the variable's value a file path resolved under the
		// application URL.
		element.setFormats(new Format().put("format", "filename"));
		prompt.add(1, element);
		prompt.updatePrompt(session);
		prompt.generate(generator);
		// greeting.wav is resolved at the application root, unlike the data/phrases path used for
		// transfer audio.
		assertTrue(page().contains("<audio src=\"http://127.0.0.1:8080/MyApp/greeting.wav\"/>"), page());
	}
}
