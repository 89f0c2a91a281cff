package com.jaltatia.sce.runtime;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The VoiceXML generator's rules for transfers, catches, grammars, forms and prompts. */
class VoiceXmlOutputTest
{
	private final SCESession session = new Web().session();
	private final com.jaltatia.sce.runtime.vxml.OutputGenerator generator = new com.jaltatia.sce.runtime.vxml.OutputGenerator(session);

	private String page() throws Exception
	{
		generator.out.flush();
		return generator.bytes.toString("UTF-8");
	}

	@Test
	void bridgedTransferTakesItsDestinationAndAaiFromVariables() throws Exception
	{
		Web.simple(session, "Dest", "sip:agent@127.0.0.1");
		Web.simple(session, "Info", "AB");
		session.setProperty("dd.form.completedsubmit", new Submit("Next"));
		new Transfer("T", "Dest", Transfer.VARIABLE, null, "30", 1, "600", Transfer.TransferType.BRIDGED, null, null, null,
				"Info", Transfer.VARIABLE, false, true).generate(generator);
		String page = page();
		assertTrue(page.contains("<transfer name=\"T\" dest=\"sip:agent@127.0.0.1\" type=\"bridge\" connecttimeout=\"30s\""
				+ " maxtime=\"600s\" aai=\"04C844142;encoding=hex\">"), page);
	}

	@Test
	void transferOnErrorInACatchJumpsToTheFormWrittenAfterTheBody() throws Exception
	{
		TransferOnError toe = new TransferOnError("count", "Help", "123", TransferOnError.CONSTANT, null, null, TransferOnError.CONSTANT);
		Event event = new Event("error", null, null);
		event.addAction(toe);
		event.generate(generator);
		for (IPostGenerator item : AppDocument.getPostGen(session))
			item.postGenerate(generator);
		String page = page();
		assertTrue(page.startsWith("<catch event=\"error\">\n<goto next=\"#" + toe.getFormName() + "\"/>\n</catch>"), page);
		assertTrue(page.contains("<form id=\"" + toe.getFormName() + "\">\n<transfer name=\"Help\" dest=\"tel:123\" type=\"blind\">\n</transfer>\n</form>"), page);
	}

	@Test
	void linkGoesToItsNodeWhenItsGrammarMatches() throws Exception
	{
		new Link(true, "Help", Arrays.<IRuntimeGrammar>asList(new Grammar("voice", "boolean", null))).generate(generator);
		String page = page();
		assertTrue(page.startsWith("<link next=\"Help?___DDSESSIONID=" + session.getEncodedSessionId() + "\">\n"
				+ "<grammar mode=\"voice\" src=\"builtin:voice/boolean\" maxage=\"0\"/>\n</link>"), page);
	}

	@Test
	void externalGrammarIsReferencedWithItsQueryEncoded() throws Exception
	{
		new Grammar("http://127.0.0.1/g.grxml?city=New York&state=NY", null).generate(generator);
		String page = page();
		assertTrue(page.contains("<grammar mode=\"voice\" src=\"http://127.0.0.1/g.grxml?city=New+York&amp;state=NY\"/>"), page);
	}

	@Test
	void externalGrammarKeepsTheModeItIsGiven() throws Exception
	{
		Grammar grammar = new Grammar("http://127.0.0.1/pin.grxml", null);
		grammar.setMode("dtmf");
		grammar.generate(generator);
		assertTrue(page().startsWith("<grammar mode=\"dtmf\" src=\"http://127.0.0.1/pin.grxml\"/>"), page());
	}

	@Test
	void mixedInitiativeFormLeavesNoFieldMarkerForTheNextPagesCatch() throws Exception
	{
		MixedInitiativeForm form = new MixedInitiativeForm();
		form.add(new Field("City", null, null));
		form.generate(generator);
		new Event("error", "Start", null).generate(generator);
		String page = page();
		String handler = page.substring(page.indexOf("<catch"));
		assertTrue(handler.startsWith("<catch event=\"error\">\n<goto  next=\"Start?"), page);
	}

	@Test
	void fileNameVariableBecomesTheFilesUrlInTheApplication() throws Exception
	{
		Web.simple(session, "Greeting", "greeting.wav");
		Prompt prompt = new Prompt("Hello", Prompt.SEQUENTIAL);
		PromptElement element = new PromptElement(3, "Greeting");
		element.setFormats(new Format().put("format", "filename"));
		prompt.add(1, element);
		prompt.updatePrompt(session);
		prompt.generate(generator);
		assertTrue(page().contains("<audio src=\"http://127.0.0.1:8080/MyApp/greeting.wav\"/>"), page());
	}
}
