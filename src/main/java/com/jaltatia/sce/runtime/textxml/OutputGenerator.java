/*
 * Turns an application's runtime elements into a text-mode XML dialog document by writing markup
 * to the inherited output stream as the runtime calls begin, middle and end callbacks for each
 * element. begin writes the XML prolog, the root element, meta tags and either a root-document
 * reference or the exit-info variables, and end closes the root element; between them each Begin
 * callback opens a tag that its End closes, so calls must come in matched pairs. Fields and gotos
 * share state through two session properties that fieldBegin sets and formEnd clears: while either
 * is set, gotoBegin writes a multipart POST submit that carries the field's no-input and no-match
 * counts. Those counters are declared in rootBegin, incremented by eventBegin and copied into
 * per-field variables by fieldEnd and gotoBegin. Callbacks for menus, links, transfers, records,
 * media, coordination and the other unsupported elements throw SCERuntimeException.
 */
package com.jaltatia.sce.runtime.textxml;

import com.jaltatia.ade.common.utils.io.IO;
import com.jaltatia.runtime.platforms.Toolkit;
import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.CaptureExpression;
import com.jaltatia.sce.runtime.Choice;
import com.jaltatia.sce.runtime.CoordinationPar;
import com.jaltatia.sce.runtime.CoordinationSeq;
import com.jaltatia.sce.runtime.Disconnect;
import com.jaltatia.sce.runtime.DynamicGrammar;
import com.jaltatia.sce.runtime.Email;
import com.jaltatia.sce.runtime.EmailInfo;
import com.jaltatia.sce.runtime.Entry;
import com.jaltatia.sce.runtime.Event;
import com.jaltatia.sce.runtime.ExitAction;
import com.jaltatia.sce.runtime.Field;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.Format;
import com.jaltatia.sce.runtime.Goto;
import com.jaltatia.sce.runtime.Grammar;
import com.jaltatia.sce.runtime.Handler;
import com.jaltatia.sce.runtime.IGenerator;
import com.jaltatia.sce.runtime.IRuntimeGrammar;
import com.jaltatia.sce.runtime.IRuntimePrompt;
import com.jaltatia.sce.runtime.Invoke;
import com.jaltatia.sce.runtime.Link;
import com.jaltatia.sce.runtime.MediaElement;
import com.jaltatia.sce.runtime.MediaInfo;
import com.jaltatia.sce.runtime.MediaPage;
import com.jaltatia.sce.runtime.MediaPar;
import com.jaltatia.sce.runtime.MediaRegion;
import com.jaltatia.sce.runtime.MediaSeq;
import com.jaltatia.sce.runtime.MediaText;
import com.jaltatia.sce.runtime.MediaTextBlock;
import com.jaltatia.sce.runtime.Menu;
import com.jaltatia.sce.runtime.MixedInitiativeForm;
import com.jaltatia.sce.runtime.Parameter;
import com.jaltatia.sce.runtime.Phrase;
import com.jaltatia.sce.runtime.PhraseVariableElement;
import com.jaltatia.sce.runtime.PlatformObject;
import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;
import com.jaltatia.sce.runtime.Property;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtime.Return;
import com.jaltatia.sce.runtime.ReturnError;
import com.jaltatia.sce.runtime.Root;
import com.jaltatia.sce.runtime.RuntimeVersion;
import com.jaltatia.sce.runtime.SMILLink;
import com.jaltatia.sce.runtime.SMSInfo;
import com.jaltatia.sce.runtime.Submit;
import com.jaltatia.sce.runtime.Throw;
import com.jaltatia.sce.runtime.Transfer;
import com.jaltatia.sce.runtime.TransferOnError;
import com.jaltatia.sce.runtime.internal.FlowFinder;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.RuntimeCommonVersion;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * Specialises the base generator for text output, writing through the out stream and mySession it
 * inherits and using its genAttr, getVariable and generateRoot helpers.
 */
public class OutputGenerator extends com.jaltatia.sce.runtime.OutputGenerator {
	/**
	 * Set by promptPreGen so that promptRandomize only declares a random-level variable itself
	 * when no earlier pre-generation ran; once set, it stays true for the life of this generator.
	 */
	private boolean didPromptPregen = false;

	/** The document element, its version and namespace; the VoiceXML generator sets its own. */
	protected String docElement = "textxml";
	protected String docVersion = "1.0";
	protected String docNamespace = "http://www.jaltatia.com/2011/textxml";

	public OutputGenerator(SCESession mySession) {
		super(mySession);
	}

	/**
	 * The session id is appended as the first query parameter when the URL has none, otherwise
	 * joined with "&amp;" because the URL is written into XML.
	 */
	protected String getNextUrl(String next) {
		// With next "Next" the result is "Next?___DDSESSIONID=<id>", and with "Next?a=1" it is
		// "Next?a=1&amp;___DDSESSIONID=<id>".
		if (next.indexOf('?') == -1) {
			return next + "?" + "___DDSESSIONID" + "=" + mySession.getEncodedSessionId();
		}

		return next + "&amp;" + "___DDSESSIONID" + "="
				+ mySession.getEncodedSessionId();
	}

	/*
	 * URL-encodes the value of each name=value pair of a query string and
	 * joins the pairs again with "&amp;" so that the result can be embedded
	 * in the generated XML.
	 */
	protected static String encodeQueryString(String query)
			throws UnsupportedEncodingException {
		// Capacity starts at twice the input length because URL encoding lengthens values; for
		// example, "a=b c&d" becomes "a=b+c&amp;d".
		StringBuilder sb = new StringBuilder(query.length() << 1);
		String[] params = query.split("&"); // entries is name=value etc.
		for (int i = 0; i < params.length; i++) {
			if (i > 0) // separator between pairs
			{
				sb.append("&amp;"); // quote ambiguous ampersands
			}
			int index = params[i].indexOf('=');
			// Only an '=' after at least one name character counts as a separator, so a segment
			// such as "=x" has no name and is encoded whole, its '=' becoming %3D.
			if (index > 0) // name=value pair
			{
				sb.append(params[i].substring(0, index));
				sb.append("=");
				// The pre-increment skips the '=' itself; only the value is encoded and the name
				// is written unchanged.
				sb.append(URLEncoder.encode(params[i].substring(++index),
						"UTF-8"));
			} else // "name" pair with no '=value'
			{
				sb.append(URLEncoder.encode(params[i], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * For each prompt whose order is RANDOM, declares a script variable named after the prompt
	 * that holds a level number from 1 to the level count; promptBeginStd then guards each level
	 * with a cond on that variable. With 3 levels, floor(random*100) gives 0..99, %3 gives 0..2
	 * and +1 gives 1..3.
	 */
	protected void promptPreGen(Collection prompts) {
		// The flag is set even when the collection is empty or holds no random prompt.
		didPromptPregen = true;
		Iterator iter = prompts.iterator();
		while (iter.hasNext()) {
			Prompt prompt = (Prompt) iter.next();
			// order 2: random level selection
			if (prompt.getOrder() == Prompt.RANDOM) {
				out.println("<var name=\""
						+ prompt.getName()
						+ "\" expr=\"((Math.floor(Math.random()*100))%"
						+ prompt.getNumLevels() + ")+1\"/>");
			}
		}
	}

	/**
	 * Declares six script string variables from the session exit fields; the same six names appear
	 * in the namelist of generateExitBlock's exit and are appended by completeBegin on the last
	 * return. begin calls it for a Return document in the root application, and rootBegin calls it
	 * for the root document.
	 */
	protected void generateExitInfo() {
		IVariableField reasonField;
		IVariableField info1Field;
		IVariableField info2Field;
		IVariableField custidField;
		IVariableField prefpathField;
		IVariableField topicField;

		reasonField = mySession.getVariableField(new VariableName(
				"session:exitReason"));
		info1Field = mySession.getVariableField(new VariableName(
				"session:exitInfo1"));
		info2Field = mySession.getVariableField(new VariableName(
				"session:exitInfo2"));
		custidField = mySession.getVariableField(new VariableName(
				"session:exitCustomerId"));
		prefpathField = mySession.getVariableField(new VariableName(
				"session:exitPreferredPath"));
		topicField = mySession.getVariableField(new VariableName(
				"session:exitTopic"));

		// A session variable that does not exist yields an empty string, so each declaration is
		// still written, with expr="''".
		String reason = (reasonField != null ? reasonField.getStringValue()
				: "");
		String info1 = (info1Field != null ? info1Field.getStringValue() : "");
		String info2 = (info2Field != null ? info2Field.getStringValue() : "");
		String custId = (custidField != null ? custidField.getStringValue() : "");
		String prefPath = (prefpathField != null ? prefpathField.getStringValue()
				: "");
		String topic = (topicField != null ? topicField.getStringValue() : "");

		// Each value is placed inside a single-quoted script literal within a double-quoted
		// attribute, so both quote kinds and the XML specials must be escaped first.
		reason = xmlEscapeString(reason);
		info1 = xmlEscapeString(info1);
		info2 = xmlEscapeString(info2);
		custId = xmlEscapeString(custId);
		prefPath = xmlEscapeString(prefPath);
		topic = xmlEscapeString(topic);

		out.println("<var name=\"_jaltatiaExitReason\" expr=\"'" + reason
				+ "'\"/>");
		out.println("<var name=\"_jaltatiaExitInfo1\" expr=\"'" + info1
				+ "'\"/>");
		out.println("<var name=\"_jaltatiaExitInfo2\" expr=\"'" + info2
				+ "'\"/>");
		out.println("<var name=\"_jaltatiaExitCustomerId\" expr=\"'" + custId
				+ "'\"/>");
		out.println("<var name=\"_jaltatiaExitPreferredPath\" expr=\"'"
				+ prefPath + "'\"/>");
		out.println("<var name=\"_jaltatiaExitTopic\" expr=\"'" + topic + "'\"/>");
	}

	/**
	 * Begin the generation of the document.
	 */
	@Override
	public void begin(AppDocument document) {
		// Writes the prolog and root start tag and the meta tags, then at most one of the root
		// reference or the exit-info variables.
		boolean genExitInfo = false;
		boolean genRoot = false;
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.print("<" + docElement);
		genAttr("version", docVersion);
		genAttr("xmlns", docNamespace);
		genAttr("xml:lang", Toolkit.getCurrentLanguageTTS(mySession));
		// Cases: a null document or any document other than Root or Return gets the root reference
		// when the session has a root doc; a Root gets neither; a Return gets exit info in the
		// root application, and otherwise the root reference if a root doc exists.
		if (document != null) {
			if (!(document instanceof Root)) {
				if (!(document instanceof Return)) {
					String rootDoc = mySession.getCurrentRootDoc();
					if (rootDoc != null) {
						genRoot = true;
					}
				} else {
					if (!mySession.isRootApplication()) {
						String rootDoc = mySession.getCurrentRootDoc();
						if (rootDoc != null) {
							genRoot = true;
						}
					} else {
						genExitInfo = true;
					}
				}
			}
		} else {
			String rootDoc = mySession.getCurrentRootDoc();
			if (rootDoc != null) {
				genRoot = true;
			}
		}
		// The start tag is closed only after all attributes are written; the root reference and
		// exit-info output follow the meta tags, inside the element.
		out.println(">");
		out.println("<meta name=\"author\" content=\"Jaltatia Aura Orchestration Designer\"/>");
		// meta tags containing runtime version info
		out.println("<meta name=\"runtime-version\" content=\""
				+ RuntimeVersion.getVersion() + "\"/>");
		out.println("<meta name=\"runtimecommon-version\" content=\""
				+ RuntimeCommonVersion.getVersion() + "\"/>");
		// The hotfix meta tag is written only when either list is non-empty; entries from both
		// lists are joined with ", ", so ["A"] and ["B","C"] give content="A, B, C".
		if (RuntimeVersion.getPatchInfo().length > 0
				|| RuntimeCommonVersion.getPatchInfo().length > 0) {
			String[][] patches = { RuntimeVersion.getPatchInfo(),
					RuntimeCommonVersion.getPatchInfo() };
			// addComma becomes true after the first entry, so no separator precedes it even when
			// the first list is empty.
			boolean addComma = false;
			out.print("<meta name=\"runtime-hotfixes\" content=\"");
			for (String[] mrs : patches) {
				for (String s : mrs) {
					if (addComma) {
						out.print(", ");
					}
					out.print(s);
					addComma = true;
				}
			}
			out.println("\"/>");
		}
		out.println("<meta name=\"copyright\" content=\"Copyright (c) 2002-2011, Jaltatia\"/>");

		if (genRoot) {
			generateRoot();
		}
		if (genExitInfo) {
			generateExitInfo();
		}
	}

	@Override
	public void end(AppDocument document) {
		// Closes the element that begin opened under the same docElement name.
		out.println("</" + docElement + ">");
	}

	@Override
	public void setContentType(HttpServletResponse response) {
		// The parameter value "true", in any letter case, serves the document as text/html; any
		// other value, or none, uses the VoiceXML media type.
		String showVXML = mySession.getRequest().getParameter("__Dialog__Designer__VXMLINHTML");
		if (showVXML != null && showVXML.equalsIgnoreCase("true")) {
			response.setContentType("text/html; charset=UTF-8");
		} else {
			response.setContentType("application/voicexml+xml; charset=UTF-8");
		}
	}

	// ///////////////////////////////////////////////////////
	// methods to process VoiceXML containers
	// ///////////////////////////////////////////////////////
	/**
	 * Format the beginning of a <form> container.
	 */
	@Override
	public void formBegin(Form form) {
		out.print("<form");
		genAttr("id", form.getName());
		out.println(">");

	}

	@Override
	public void formEnd(Form form) {
		// Clearing both properties here makes a goto outside this form write a plain goto again;
		// if they were left set, the next form's gotos would submit a stale field's counters.
		mySession.removeProperty("___sagerecordutterancenameinfo");
		mySession.removeProperty("___sagenomatchnoinputnameinfo");

		out.println("</form>");
	}

	@Override
	public void menuBegin(Menu menu, Collection prompts, Collection choices) {
		// Menus cannot be expressed in this output, so both callbacks reject them; links, choices,
		// disconnects, platform objects, records, transfers, return errors and media elements
		// follow the same pattern.
		throw new SCERuntimeException("Menu - is not valid ");
	}

	@Override
	public void menuEnd(Menu menu, Collection choices) {
		throw new SCERuntimeException("Menu - is not valid ");
	}

	@Override
	public void linkBegin(Link link) {
		throw new SCERuntimeException("Link - is not valid ");
	}

	@Override
	public void linkEnd(Link link) {
		throw new SCERuntimeException("Link - is not valid ");
	}

	@Override
	public void linkPostBegin(Link link) {
		throw new SCERuntimeException("Link - is not valid ");
	}

	@Override
	public void linkPostEnd(Link link) {
		throw new SCERuntimeException("Link - is not valid ");
	}

	@Override
	public void choiceBegin(Choice choice) {
		throw new SCERuntimeException("Choice - is not valid ");
	}

	@Override
	public void choiceEnd(Choice choice) {
		throw new SCERuntimeException("Choice - is not valid ");
	}

	/**
	 * Format the beginning of a <grammar> element.
	 */
	@Override
	public void grammarBegin(Grammar grammar) {
		// A missing grammar-caching init parameter counts as "none", which adds maxage="0" to
		// built-in grammars.
		ServletContext context = mySession.getServlet()
				.getServletContext();
		String cacheValue = context.getInitParameter("grammar-caching");
		if (cacheValue == null) {
			cacheValue = "none";
		}
		if (grammar.isBuiltin()) {
			out.print("<grammar ");
			genAttr("mode", "text");
			genAttr("xml:lang", grammar.getRootLanguage());
			genAttr("weight", grammar.getWeight());
			genAttr("xmlns", "http://www.jaltatia.com/2011/textxml");

			// With mode "text", type "digits" and options "length=4", src becomes
			// "builtin:text/digits?length=4"; empty or null options add no "?".
			String value = "builtin:" + grammar.getBuiltinMode() + "/"
					+ grammar.getType();
			if (grammar.getOptions() != null
					&& grammar.getOptions().length() > 0)
				value += "?" + grammar.getOptions();
			genAttr("src", value);
			if (cacheValue.equals("none")) {
				genAttr("maxage", "0");
			}
			out.println("/>");
		} else {
			String urlStr = null;
			try {
				urlStr = grammar.getURL();
				// Unless the grammar asks for no encoding, the part after '?' is re-encoded with
				// encodeQueryString, so "g.grxml?x=a b" becomes "g.grxml?x=a+b"; the index is
				// moved past '?' so the '?' stays with the base URL.
				int index = urlStr.indexOf('?');
				if (index != -1 && !grammar.doNotEncodeQueryString()) {
					index++;
					String query = urlStr.substring(index);
					urlStr = urlStr.substring(0, index);
					urlStr = urlStr + encodeQueryString(query);
				}
			} catch (Exception e) {
			}
			// If getURL or the encoding throws, urlStr keeps whatever value it held when the
			// exception was raised, and that value is used here.
			writeGrammar(urlStr);
		}
	}

	/**
	 * Inlines an external grammar by fetching it and copying it line by line into the output. Any
	 * failure stops the copy and throws the runtime error. The reader decodes UTF-8.
	 */
	private void writeGrammar(String urlStr) {
		InputStream stream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			URL url = new URL(urlStr);

			stream = url.openStream();

			isr = new InputStreamReader(stream, "UTF-8");
			br = new BufferedReader(isr);

			String line = null;
			do {
				line = br.readLine();
				if (line != null) {
					// XML declaration lines are dropped because the grammar is embedded in a
					// document that already has its own prolog.
					if (!(line.startsWith("<?xm"))) {
						// Only lines containing the opening tag are rewritten, and only the first
						// match of each pattern on that line; the SRGS namespace becomes the text
						// namespace and voice or dtmf mode becomes text, while attributes on later
						// lines are left unchanged.
						if (line.indexOf("<grammar") != -1) {
							line = line
									.replaceFirst(
											"xmlns=\"http://www.w3.org/2001/06/grammar\"",
											"xmlns=\"http://www.jaltatia.com/2011/textxml\"");
							line = line.replaceFirst("mode=\"voice\"",
									"mode=\"text\"");
							line = line.replaceFirst("mode=\"dtmf\"",
									"mode=\"text\"");
						}
						out.println(line);
					}
				}
			} while (line != null);
		} catch (Exception e) {
			mySession.throwRTException("Error reading grammar " + urlStr, e);
		} finally // avoid memory leaks
		{
			// Closing the outer reader also closes the streams beneath it; the separate closes
			// cover a failure before the reader was built, and errors while closing are ignored.
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Format the end of a <grammar> element.
	 */
	@Override
	public void grammarEnd(Grammar grammar) {
		// nothing to be done
	}

	@Override
	public void dynamicGrammarBegin(DynamicGrammar grammar) {
		// A dynamic grammar is written exactly as its toString renders it, with no rewriting.
		out.println(grammar.toString());
	}

	@Override
	public void dynamicGrammarEnd(DynamicGrammar grammar) {
	}

	@Override
	public void audioMediaPhraseBegin(Phrase phrase) {
		// Writes the phrase text with no trailing separator, unlike phraseEnd.
		out.print(phrase.getText());
	}

	@Override
	public void audioMediaPhraseEnd(Phrase phrase) {
		// nothing to be done
	}

	@Override
	public void phraseBegin(Phrase phrase) {
		out.print(phrase.getText());
	}

	@Override
	public void phraseEnd(Phrase phrase) {
		// The trailing space keeps consecutive phrases apart, so "Hello" then "world" gives "Hello
		// world ".
		out.print(" ");
	}

	@Override
	public void gotoBegin(Goto goTo) {
		// These session properties are set by fieldBegin and cleared by formEnd, so they are
		// present only when the goto comes after a field in the same form.
		String nmniVarName = (String) mySession
				.getProperty("___sagenomatchnoinputnameinfo");
		String recordUttervarName = (String) mySession
				.getProperty("___sagerecordutterancenameinfo");
		// A plain goto is written only when there are no capture expressions and neither field
		// property is set; otherwise the goto becomes a multipart POST submit to the same target.
		if (goTo.getExpressionList() == null && recordUttervarName == null
				&& nmniVarName == null) {
			out.print("<goto ");
			genAttr("next", getNextUrl(goTo.getNext()));
			out.println("/>");
		} else {
			Submit submit = new Submit(goTo.getNext());
			submit.setEncodingType("multipart/form-data");
			submit.setPost(true);
			if (goTo.getExpressionList() != null) {
				for (CaptureExpression expression : goTo.getExpressionList()) {
					submit.addToSubmitList(expression.getSubmitName());
				}
			}
			// For field "acct" this assigns the global counters into acct___noinputcount and
			// acct___nomatchcount, which genVars declared, and adds both names to the submit
			// namelist; the record-utterance property only forces the submit path and adds no
			// names.
			if (nmniVarName != null) {
				out.println("<assign name=\"" + nmniVarName + "___noinputcount"
						+ "\" expr=\"" + "_jaltatiaNoinputCounter" + "\"/>");
				out.println("<assign name=\"" + nmniVarName + "___nomatchcount"
						+ "\" expr=\"" + "_jaltatiaNomatchCounter"
						+ "\"/>");
				submit.addToSubmitList(nmniVarName + "___noinputcount");
				submit.addToSubmitList(nmniVarName + "___nomatchcount");
			}
			// The Submit is generated through this generator, which writes the submit markup.
			submit.generate(this);
		}

	}

	@Override
	public void gotoEnd(Goto goTo) {
		// nothing to be done
	}

	/**
	 * A randomized prompt gets cond="<name> == <iteration>", for example cond="welcome == 2"; a
	 * non-random prompt with several levels gets a count attribute, and a single prompt gets
	 * neither.
	 */
	public void promptBeginStd(Prompt prompt, int count, boolean isRandomized,
			int iteration, boolean isSingle) {
		out.print("<prompt");
		if (isRandomized)
			genAttr("cond", "" + prompt.getName() + " == " + iteration );
		else if ( !isSingle )
		    genAttr("count", Integer.toString(count));
		out.println(">");		
	}

	@Override
	public void promptBegin(IRuntimePrompt prompt, int count,boolean isRandomized, int iteration, boolean isSingle) {
		// A null prompt passes the instanceof check and is cast to null; any other prompt
		// implementation stops with a runtime exception.
		if (prompt instanceof Prompt || prompt == null) {
			promptBeginStd((Prompt) prompt, count, isRandomized, iteration,isSingle);
		} else {
			mySession.throwRTException("Prompt type not implemented");
		}
	}

	@Override
	public void promptBegin(IRuntimePrompt prompt, int count, boolean isSingle) {
		if (prompt instanceof Prompt || prompt == null) {
			// The iteration of -1 is never written because isRandomized is false.
			promptBeginStd((Prompt) prompt, count, false, -1, isSingle);
		} else {
			mySession.throwRTException("Prompt type not implemented");
		}
	}

	/**
	 * Writes the enabled elements of the given level; forceTag wraps them in their own prompt tags
	 * for callers that did not call promptBegin. A null prompt writes nothing, not even the tags.
	 */
	public void promptMiddle(IRuntimePrompt promptIn, int count,
			boolean isSingle, boolean forceTag) {
		if (promptIn != null) {
			Prompt prompt = (Prompt) promptIn;
			if (forceTag) {
				out.print("<prompt");
				out.println(">");
			}
			ServletContext context = null;
			ArrayList list = null;
			list = prompt.getElements(count);
			for (int i = 0; i < list.size(); i++) {
				PromptElement element = (PromptElement) list.get(i);
				// Disabled elements are skipped entirely, whatever their type.
				if (element.isEnabled()) {
					switch (element.getType()) {
					case 1: // text
						generateTextContent(element.getText());
						break;
					case 2: // phrase
					case 9:
						Phrase p = element.getPhrase();
						if (!element.getAsMedia()) {
							p.generate(this);
						} else {
							p.generateAsMedia(this);
						}
						break;
					case 3: // variable
						Format format = element.getFormats();
						if (format != null) {
							String fmt = format.get("format");
							// File-name formats become an audio element, or a media element when
							// the element is rendered as media, if the value is a wave file;
							// otherwise the raw value is written. A format value other than
							// filename, fileurl, digits or text writes nothing.
							if (fmt.equals("filename") || fmt.equals("fileurl")) {
								String value = element
										.getFormattedVariableText();
								if (element.isWaveFile()) {
									if (!element.getAsMedia()) {
										out.print("<audio src=\"");
									} else {
										out.print("<media src=\"");
									}
									out.print(value);
									out.println("\"/>");
								} else {
									out.println(value);
								}
							} else if (fmt.equals("digits")) {
								out.println(element.getFormattedVariableText());
							} else if (fmt.equals("text")) {
								generateTextContent(element
										.getFormattedVariableText());
							}
						} else {
							// Without formats, the formatted variable text is written as a raw
							// line.
							out.println(element.getFormattedVariableText());
						}
						break;
					case 4: // variable rendered as phrases
					case 12:
						Phrase[] values = element
								.getFormattedVariableAudio();
						for (int ix = 0; ix < values.length; ix++) {
							if (!element.getAsMedia()) {
								values[ix].generate(this);
							} else {
								values[ix].generateAsMedia(this);
							}
						}
						break;
					case 5: // SSML begin tag
						context = mySession.getServlet()
								.getServletContext();
						// Boolean.valueOf is true only for the string "true" in any letter case,
						// so a missing runtime-SSML parameter suppresses all SSML tag output.
						if (Boolean.valueOf(
								context.getInitParameter("runtime-SSML"))
								.booleanValue())
							generateXMLTagBegin(element);
						break;
					case 6: // SSML end tag
						context = mySession.getServlet()
								.getServletContext();
						if (Boolean.valueOf(
								context.getInitParameter("runtime-SSML"))
								.booleanValue())
							generateXMLTagEnd(element);
						break;
					case 7: // SSML full tag
						context = mySession.getServlet()
								.getServletContext();
						if (Boolean.valueOf(
								context.getInitParameter("runtime-SSML"))
								.booleanValue())
							generateXMLTagFull(element);
						break;
					case 8: // expression
						Format exFormat = element.getFormats();
						String exFmt = null;
						if (exFormat != null) {
							exFmt = exFormat.get("format");
						}
						// generateExpressionContent writes an audio element for format "audio" and
						// a value element otherwise, including when there is no format.
						generateExpressionContent(element.getValue(), exFmt);
						break;
					case 10: // phrase variable
						if (element instanceof PhraseVariableElement) {
							Phrase[] phrases = ((PhraseVariableElement) element)
									.getPhrases();
							for (Phrase phrase : phrases) {
								if (!element.getAsMedia())
									phrase.generate(this);
								else
									phrase.generateAsMedia(this);
							}
						} else {
							// Type 10 requires the element subclass that supplies phrases, and any
							// other class is rejected with its name in the message.
							throw new SCERuntimeException(
									"Prompt element must be type \"PhraseVariableElement\". Element type: "
											+ element.getClass().getName());
						}
						break;
					case 11: // media
						((MediaElement) element).generate(this);
						break;
					case 13: // email
					case 14: // SMS
						((IGenerator) element).generate(this);
						break;
					// Unknown element types are ignored.
					default:
						break;
					}
				}
			}
			if (forceTag) {
				out.println("</prompt>");
			}
		}
	}

	@Override
	public void promptEnd(IRuntimePrompt prompt, int count, boolean isSingle) {
		out.println("</prompt>");
	}

	/**
	 * Generate the JavaScript var holding the random level for the prompt (if
	 * not done yet), then one <prompt cond="..."> per level.
	 */
	@Override
	public void promptRandomize(IRuntimePrompt prompt) {
		// Pre-generation runs here only if no earlier call, such as the one from fieldBegin, has
		// already declared the random-level variables.
		if (!didPromptPregen) {
			ArrayList<IRuntimePrompt> prompts = new ArrayList<IRuntimePrompt>();
			prompts.add(prompt);
			promptPreGen(prompts);
		}
		// The cond uses the position plus one, not the level number, to match the 1..numLevels
		// range from promptPreGen; levels [1, 3] give cond "== 1" with level 1 content and cond
		// "== 2" with level 3 content.
		Collection counts = prompt.getLevelNumbers();
		int index = 0;
		Iterator iter = counts.iterator();
		while (iter.hasNext()) {
			Integer count = (Integer) iter.next();
			promptBegin(prompt, count, true, index+1, false);
			promptMiddle(prompt, count, false, false);
			promptEnd(prompt, count, false);
			index++;
		}
	}
	
	/**
	 * Declares, rather than assigns, the two counter variables under the given name, seeds them
	 * from the global counters and adds both to the submit namelist.
	 */
	private void genRootAssigns(Submit submit, String name) {
		out.println("<var name=\"" +name + "___noinputcount"+ "\" expr=\"" + "_jaltatiaNoinputCounter"+ "\"/>");
		out.println("<var name=\"" + name + "___nomatchcount"+ "\" expr=\"" + "_jaltatiaNomatchCounter"+ "\"/>");
		submit.addToSubmitList(name + "___noinputcount");
		submit.addToSubmitList(name + "___nomatchcount");
	}

	@Override
	public void handlerBegin(Handler handler) {
		// The catch stays open until handlerEnd. When the handler has no Submit yet, one is
		// created for its next target and the handler is marked to submit, with the counter
		// variables added under a fixed name; an existing Submit is left unchanged and no
		// variables are declared.
		out.println("<catch event=\"" + handler.getType() + "\">");
		if (handler.getSubmitObject() == null) {
			Submit submit = new Submit(handler.getNext());
			handler.setSubmitObject(submit);
			handler.setSubmit(true);
			genRootAssigns(submit, "avayadonotsave");	
		}		
	}

	@Override
	public void handlerEnd(Handler handler) {
		out.println("</catch>");
	}

	/**
	 * Single quotes are backslash-escaped for the single-quoted script literal, then &, <, > and
	 * double quotes become entities for the double-quoted attribute. The & replacement must come
	 * first, or the other entities would be escaped twice. O'Neil & "Co" becomes
	 * O\'Neil &amp; &quot;Co&quot;. The source must not be null.
	 */
	private String xmlEscapeString(String source) {
		// replaceAll reads its replacement as a pattern replacement string, so the four
		// backslashes in source produce one literal backslash before the quote.
		source = source.replaceAll("'", "\\\\'");
		source = source.replaceAll("&", "&amp;");
		source = source.replaceAll("<", "&lt;");
		source = source.replaceAll(">", "&gt;");
		source = source.replaceAll("\"", "&quot;");
		return source;
	}

	@Override
	public void rootBegin(Root root) {
		// Declares the exit information and the two counters, starting at 0, that eventBegin
		// increments and fieldEnd and gotoBegin copy into per-field variables.
		generateExitInfo();
		out.println("<var name=\"_jaltatiaNoinputCounter\" expr=\"0\"/>");
		out.println("<var name=\"_jaltatiaNomatchCounter\" expr=\"0\"/>");
	}

	@Override
	public void rootEnd(Root root) {
		out.println("<meta name=\"marker\" content=\"Jaltatia Aura Orchestration Designer Root End\"/>");
	}

	@Override
	public void propertyBegin(Property property) {
		String value;
		// In debug runs, fetchtimeout is forced to 3600s; outside debug it is written literally
		// and is never resolved as a variable, unlike other properties flagged as variables.
		if (property.getName().equals("fetchtimeout")) {
			if (mySession.isRunInDebug()) {
				value = "3600s";
			} else {
				value = property.getValue();
			}
		} else {
			value = property.getValue();
			if (property.isVariable()) {
				value = getVariable(value);
			}
		}
		out.print("<property");
		genAttr("name", property.getName());
		genAttr("value", value);
		out.println(" />");
	}

	@Override
	public void propertyEnd(Property property) {
	}

	@Override
	public void blockBegin() {
		out.println("<block>");
	}

	@Override
	public void blockEnd() {
		out.println("</block>");
	}

	@Override
	public void disconnectBegin(Disconnect disconnect, Collection outParams) {
		throw new SCERuntimeException("Disconnect - is not valid ");
	}

	@Override
	public void disconnectEnd(Disconnect disconnect) {
		throw new SCERuntimeException("Disconnect - is not valid ");
	}

	private void genVars(String name, int nBest,Collection<String> colNames, Collection<IRuntimeGrammar> grammars, boolean isMark, boolean isRecording) {					
		// Declares the per-field variables before the field element. interpretation starts as the
		// string 'undefined' and the counts as the string '0'; each unique column name adds
		// name___<slot>, and each enabled grammar adds graminterp___<simple class name>, so
		// grammars of the same class share one name.
		out.println("<var name=\"" + name + "___" + "value"+ "\"/>");
		out.println("<var name=\"" + name + "___"+ "confidence" + "\"/>");
		out.println("<var name=\"" + name + "___" + "utterance"+ "\"/>");
		out.println("<var name=\"" + name + "___" + "inputmode"+ "\"/>");
		out.println("<var name=\"" + name + "___" + "interpretation"+ "\" expr=\"'undefined'\"/>");
		out.println("<var name=\"" + name + "___" + "noinputcount"+ "\" expr=\"'0'\"/>");		
		out.println("<var name=\"" + name + "___" + "nomatchcount"+ "\" expr=\"'0'\"/>");
		
		for (String slot:colNames) {				
			out.println("<var name=\"" + name + "___" + slot + "\"/>");
		}	
		
		for (IRuntimeGrammar gram:grammars) {
			if (gram.isEnabled()) {
			  out.println("<var name=\"graminterp___" + 
					gram.getClass().getSimpleName() + "\" expr=\"'undefined'\"/>");
			}			    
		}
	}

	@Override
	public void fieldBegin(Field field, Collection prompts) {
		// The order matters: the session properties are set for later gotos, then random-level
		// variables and field variables are declared, and only then is the field element opened.
		// For field "acct" this gives acct___value and the others, then <field name="acct">.
		if (field.isRecordUtterance()) {
			mySession.setProperty("___sagerecordutterancenameinfo", field.getName()); // kept on the session for the following goto
		}
		
		mySession.setProperty("___sagenomatchnoinputnameinfo", field.getName());
		promptPreGen(prompts);
		genVars(field.getName(), field.getNBest(), field.getUniqueColNames(),field.getGrammars(), field.isCaptureMark(), field.isRecordUtterance());
		out.print("<field");
		genAttr("name", field.getName());
		out.println(">");
	}

	/**
	 * Both branches copy confidence, utterance, inputmode and interpretation from the field's
	 * shadow properties; with slots, each slot also gets its own copy, so slot "city" gives
	 * acct___city = acct.interpretation.city. value is then copied from interpretation, and the
	 * counts from the global counters.
	 */
	private void genAssignsVars(String name, Collection<String> uniqueColNames, Collection<IRuntimeGrammar> grammars, boolean isMarking, boolean isRecordUtterance) {
		if (uniqueColNames!=null && uniqueColNames.size() > 0 ) {
			out.println("<assign name=\"" + name + "___"+ "confidence" + "\" expr=\"" + name + "." + "confidence" + "\"/>");
			out.println("<assign name=\"" + name + "___"+ "utterance" + "\" expr=\"" + name + "." + "utterance" + "\"/>");
			out.println("<assign name=\"" + name + "___"+ "inputmode" + "\" expr=\"" + name + "." + "inputmode" + "\"/>");
			out.println("<assign name=\"" + name + "___"+ "interpretation" + "\" expr=\"" + name + "." + "interpretation" + "\"/>");
			for (String slot:uniqueColNames) {
				out.println("<assign name=\"" + name + "___" + slot + "\" expr=\"" +  name + "." + "interpretation" + "." + slot + "\"/>");
			}
		} else {
			out.println("<assign name=\"" + name + "___confidence" + "\" expr=\"" + name + "." + "confidence" + "\"/>");
			out.println("<assign name=\"" + name + "___utterance" + "\" expr=\"" + name + "." + "utterance" + "\"/>");
			out.println("<assign name=\"" + name + "___inputmode" + "\" expr=\"" + name + "." + "inputmode" + "\"/>");
			out.println("<assign name=\"" + name + "___interpretation" + "\" expr=\"" + name + "." + "interpretation" + "\"/>");
		}		
		out.println("<assign name=\"" + name + "___value" + "\" expr=\"" + name + "___interpretation" + "\"/>");
		out.println("<assign name=\"" + name + "___noinputcount" + "\" expr=\"" + "_jaltatiaNoinputCounter" + "\"/>");
		out.println("<assign name=\"" + name + "___nomatchcount" + "\" expr=\"" + "_jaltatiaNomatchCounter" + "\"/>");
	}

	@Override
	public void fieldEnd(Field field) {
		// The assignments run in a filled block, so they take effect only after the field receives
		// input.
		out.println("<filled>");
		genAssignsVars(field.getName(), field.getUniqueColNames(), field.getGrammars(), field.isCaptureMark(), field.isRecordUtterance());
		out.println("</filled>");
		out.println("</field>");
	}

	@Override
	public void submitBegin(Submit submit, Collection submitList) {
		// namelist joins the names with spaces, so ["a","b"] gives namelist="a b"; method and
		// enctype are written only when the list is non-empty, and an empty list leaves just next.
		out.print("<submit");
		genAttr("next", getNextUrl(submit.getNext()));
		if (!submitList.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			String name = null;
			Iterator iter = submitList.iterator();
			while (iter.hasNext()) {
				name = (String) iter.next();
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(name);
			}
			genAttr("namelist", sb.toString());
			genAttr("method", (submit.isPost() ? "post" : "get"));
			genAttr("enctype", submit.getEncodingType());
		}
		out.println("/>");
	}

	@Override
	public void submitEnd(Submit submit) {
		// nothing to be done
	}

	@Override
	public void platformObjectBegin(PlatformObject platformObject,
			Collection prompts) {
		throw new SCERuntimeException("Platform Object - is not valid ");
	}

	@Override
	public void platformObjectEnd(PlatformObject platformObject) {
		throw new SCERuntimeException("Platform Object - is not valid ");
	}

	@Override
	public void recordBegin(Record record, Collection prompts) {
		throw new SCERuntimeException("Record - is not valid ");
	}

	@Override
	public void recordEnd(Record record) {
		throw new SCERuntimeException("Record - is not valid ");
	}

	@Override
	public void transferBegin(Transfer transfer, Collection prompts) {
		throw new SCERuntimeException("Transfer - is not valid ");
	}

	@Override
	public void transferEnd(Transfer transfer) {
		throw new SCERuntimeException("Transfer - is not valid ");
	}

	/**
	 * Format the beginning of an <event> element.
	 */
	@Override
	public void eventBegin(Event event, int count, boolean isSingle) {
		// count is omitted for a single event. Matching is by substring, so an event type "nomatch
		// noinput" increments both counters.
		out.print("<catch");
		String eventType = event.getType();
		genAttr("event", eventType);
		if (!isSingle)
			genAttr("count", Integer.toString(count));
		out.println(">");

		if (eventType.indexOf("nomatch") != -1) {
			out.println("<assign name=\"_jaltatiaNomatchCounter\" expr=\"_jaltatiaNomatchCounter + 1\"/>");
		}
		if (eventType.indexOf("noinput") != -1) {
			out.println("<assign name=\"_jaltatiaNoinputCounter\" expr=\"_jaltatiaNoinputCounter + 1\"/>");
		}

	}

	/**
	 * Format the middle part of an <event> element.
	 */
	@Override
	public void eventMiddle(Event event) {
		// nothing to be done
	}

	/**
	 * Format the end of an <event> element.
	 */
	@Override
	public void eventEnd(Event event) {
		out.println("</catch>");
	}

	@Override
	public void mixedInitiativeFormBegin(MixedInitiativeForm form) {
		throw new SCERuntimeException("Mixed Initiative Form - is not valid ");
	}

	@Override
	public void mixedInitiativeFormEnd(MixedInitiativeForm form) {
		throw new SCERuntimeException("Mixex Initiative Form - is not valid ");
	}

	@Override
	public void programmErrorBegin(String message, Throwable e) {
		// Builds the message plus ", " plus the exception text cut at the root-cause marker; with
		// message "Bad" and "java.lang.X: boom **** Root Cause ..." it gives "Bad, java.lang.X:
		// boom ".
		StringBuffer buf = new StringBuffer();
		buf.append(message);
		buf.append(", ");
		
		// use only the exception text before the root cause section
		String exceptionStr = e.toString();
		int index = exceptionStr.indexOf("**** Root Cause");

		if (index != -1) {
			buf.append(exceptionStr.substring(0,index));
		}
		else {
			buf.append(exceptionStr);
		}

		// The error is raised as a throw inside its own form, with event error.runtime.<canonical
		// class name> and the message passed through IO.sanitizeString with "./:?," as its second
		// argument.
		out.println("<form>");
		out.println("<block>");
		out.println("<throw ");
		genAttr("event",
				"error.runtime." + e.getClass().getCanonicalName());
		genAttr("message",
				IO.sanitizeString(buf.toString(), "./:?,"));
		out.println("/>");
		out.println("</block>");
		out.println("</form>");
		return;
	}

	@Override
	public void programmErrorEnd(String message, Throwable e) {
		// Looks up the root flow for the current language and root doc and searches its events for
		// a handler of type "error", "." or one starting with "error.runtime", ignoring case.
		try {
			boolean foundHandler = false;
			Root root = (Root) FlowFinder.getFlowFinder(
					mySession.getCurrentLanguage()).getInstance(
					mySession.getCurrentRootDoc());
			Collection events = root.getEvents(mySession);
			Iterator iter = events.iterator();
			while (iter.hasNext()) {
				Event handler = (Event) iter.next();
				if (handler.getType().equalsIgnoreCase("error")
						|| handler.getType().toLowerCase()
								.startsWith("error.runtime")
						|| handler.getType().equalsIgnoreCase(".")) {
					foundHandler = true;
				}
			}
			// When there is no handler and the termination URL is not enabled, either an exit
			// timer is set when the vxmlrootinline runtime property is enabled, or removal of the
			// session is marked pending. Any exception during the lookup is printed and does not
			// propagate.
			if (!foundHandler) {
				boolean rootInline = mySession.getRuntimePropertyEnabled("vxmlrootinline");
				if (!mySession.isTerminationURLEnabled())
				{
					if (rootInline)
					{
						mySession.setExitTimer();
					}
					else
					{
						mySession.setRemoveSessionPending();
					}
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return;
	}

	@Override
	public void throwBegin(Throw event) {
		out.print("    <throw");
		genAttr("event", event.getName());
		genAttr("message", event.getMessageValue(getMySession()));
		out.println("/>");
	}

	@Override
	public void throwEnd(Throw event) {
		// Nothing to do here
	}

	/**
	 * Runs in two passes. The first marks a variable-mode parameter as complex when it names a
	 * complex variable without a field, and the second writes one var per parameter, so the flags
	 * must be set before the second pass reads them.
	 */
	private void genOutParamVars(Collection outParams, boolean isLast) {
		Iterator iter = outParams.iterator();
		Parameter param;
		// parameter modes: 1 literal, 2 expression, 3 variable
		while (iter.hasNext()) {
			param = (Parameter) iter.next();
			if (param.getMode() == 3) {
				VariableName varName = new VariableName(param.getValue());
				IVariable var = mySession.getVariable(varName.getVarName());
				if (var.isComplexVariable()) {
					if (varName.getFieldName() == null) {
						param.setComplex(true);
					}
				}
			}
		}

		iter = outParams.iterator();
		// generate the out param vars
		while (iter.hasNext()) {
			param = (Parameter) iter.next();
			out.print("<var");
			genAttr("name", param.getName(), true);
			// Mode 1 writes the escaped literal, so O'Neil becomes 'O\'Neil'. A complex mode 3
			// parameter named total refers to a script function gettotal(), a simple mode 3
			// parameter quotes the variable's current value, and mode 2 writes the expression
			// unchanged.
			if (param.getMode() == 1) {
				genAttr("expr", "'" + xmlEscapeString(param.getValue()) + "'",
						true);
			} else if (param.getMode() == 3) {
				if (param.isComplex()) {
					genAttr("expr", "get" + param.getName() + "()", true);
				} else
					genAttr("expr",
							"'" + xmlEscapeString(getVariable(param.getValue()))
									+ "'", true);
			} else if (param.getMode() == 2) {
				genAttr("expr", param.getValue(), true);
			}
			out.println("/>");
		}

	}

	@Override
	public void completeBegin(Return complete,
			boolean isLast, Collection outParams) {
		// Out parameters are declared before the exit or return element so that its namelist can
		// refer to them.
		if (outParams != null) {
			genOutParamVars(outParams, isLast);
		}
		// The final step exits and appends the six exit var names to the namelist. They are added
		// after genOutParamVars, so no vars are declared for them here, and they are added to the
		// caller's collection itself.
		if (isLast) {
			out.print("<exit");
			if (outParams == null) {
				outParams = new ArrayList();
			}

			outParams.add(new Parameter("_jaltatiaExitReason", "", 1));
			outParams.add(new Parameter("_jaltatiaExitInfo1", "", 1));
			outParams.add(new Parameter("_jaltatiaExitInfo2", "", 1));
			outParams.add(new Parameter("_jaltatiaExitCustomerId", "", 1));
			outParams.add(new Parameter("_jaltatiaExitPreferredPath", "", 1));
			outParams.add(new Parameter("_jaltatiaExitTopic", "", 1));
		} else {
			out.print("<return");
		}
		// A non-last call with null parameters writes a bare return; otherwise the namelist lists
		// every parameter name separated by spaces, so out parameter "x" on the last step gives "x
		// _jaltatiaExitReason ... _jaltatiaExitTopic".
		if (outParams != null) {
			StringBuffer sb = new StringBuffer();
			String name = null;
			Iterator iter = outParams.iterator();
		
			Parameter param;
			while (iter.hasNext()) {
				param = (Parameter) iter.next();
				name = param.getName();
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(name);
			}
			genAttr("namelist", sb.toString());
		}
		out.println("/>");
	}

	@Override
	public void completeEnd(Return complete, boolean isLast) {
		// Nothing to do here
	}

	/**
	 * Entry and invocation callbacks write nothing in this output.
	 */
	@Override
	public void entryBegin(Entry entry, boolean isInitialApp) {
	}

	@Override
	public void entryEnd(Entry entry, boolean isInitialApp) {
		// Nothing to do here
	}

	@Override
	public void invocationBegin(Invoke invoke, Collection inParams, Collection outParams) {
	}

	@Override
	public void invocationEnd(Invoke invoke) {
	}

	@Override
	protected void generateTextContent(String txt) {		
		// Text is written exactly as given, with no escaping, followed by a line break.
		out.println(txt);
	}

	@Override
	protected void generateExpressionContent(String expr, String fmt) {
		if ("audio".equals(fmt)) {
			out.println("<audio expr= \"" + expr + "\"/>");
		} else {
			out.println("<value expr= \"" + expr + "\"/>");
		}
	}

	@Override
	protected void generateXMLTagBegin(PromptElement element) {
		// Tags whose text begins with "mark" are written only when the platform's vxml setting is
		// "2.1"; all other tags are always written. The end-tag and full-tag methods apply the
		// same rule.
		if (element.getText().startsWith("mark")) {
			if (mySession.getPlatformSettings().getVxml().equals("2.1")) {
				out.print("<" + element.getText() + getValues(element) + ">");
			}
		} else {
			out.print("<" + element.getText() + getValues(element) + ">");
		}
	}

	@Override
	protected void generateXMLTagEnd(PromptElement element) {
		if (element.getText().startsWith("mark")) {
			if (mySession.getPlatformSettings().getVxml().equals("2.1")) {
				out.print("</" + element.getText() + ">");
			}
		} else {
			out.print("</" + element.getText() + ">");
		}
	}

	@Override
	protected void generateXMLTagFull(PromptElement element) {
		if (element.getText().startsWith("mark")) {
			if (mySession.getPlatformSettings().getVxml().equals("2.1")) {
				out.print("<" + element.getText() + getValues(element) + "/>");
			}
		} else {
			out.print("<" + element.getText() + getValues(element) + "/>");
		}
	}

	@Override
	protected String getValues(PromptElement element) {
		// Each format key becomes an attribute with its value in double quotes, so {name: m1}
		// gives ' name="m1"' and a full tag of <mark name="m1"/>; with no formats the result is
		// empty.
		Format format = element.getFormats();
		String values = "";
		if (format != null) {
			for (Iterator iter = format.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				values += " " + key + "=\"" + format.get(key) + "\"";
			}
		}
		return values;
	}

	/**
	 * Writes the target form of an exit action. Its block goes to the default exit handler URL
	 * carrying the session id, and its catch-all handler exits with the six exit variables
	 * declared by generateExitInfo.
	 */
	private void generateExitBlock(String formName) {
		out.print("<form");
		genAttr("id", formName);
		out.println(">");
		out.println("<block>");
		out.print("    <goto ");
		genAttr("next", getNextUrl("JaltatiaDefaultExitHandler"));
		out.println("/>");
		out.println("</block>");
		out.println("<catch event=\".\">");
		out.println("    <exit namelist=\"_jaltatiaExitReason _jaltatiaExitInfo1 _jaltatiaExitInfo2 _jaltatiaExitCustomerId _jaltatiaExitPreferredPath _jaltatiaExitTopic\"/>");
		out.println("</catch> ");
		out.println("</form>");
	}

	@Override
	public void returnErrorBegin(ReturnError returnError,
			Throw throwItem, boolean inSubmit, boolean inCatch) {
		throw new SCERuntimeException("Return Error - is not valid ");
	}

	@Override
	public void returnErrorEnd(ReturnError returnError,
			Throw throwItem, boolean inSubmit, boolean inCatch) {
		throw new SCERuntimeException("Return Error - is not valid ");
	}

	@Override
	public void exitActionBegin(ExitAction exitAction, boolean isPostGen) {
		// The in-flow call writes a goto to the anchor "#<formName>", and the post-generation call
		// writes the form with that id, so both calls must use the same form name; for "exit1"
		// this gives next="#exit1" and <form id="exit1">.
		if (!isPostGen) {
			out.print("<goto ");
			genAttr("next", "#" + exitAction.getFormName());
			out.println("/>");
		} else {
			generateExitBlock(exitAction.getFormName());
		}
	}

	@Override
	public void exitActionEnd(ExitAction exitAction, boolean isPostGen) {
	}

	@Override
	public void captureExpressionBegin(CaptureExpression captureExpression) {
		// The expression is written as given; gotoBegin later adds the same submit name to its
		// submit namelist.
		out.println("<var name=\"" + captureExpression.getSubmitName()
				+ "\" expr=\"" + captureExpression.getExpression()
				+ "\"/>");
	}

	@Override
	public void captureExpressionEnd(CaptureExpression captureExpression) {
		// nothing to be done
	}

	@Override
	public void transferOnErrorBegin(TransferOnError transferOE,
			Collection prompts, boolean isPostGen) {
		throw new SCERuntimeException("Transfer On Error - is not valid ");
	}

	@Override
	public void transferOnErrorEnd(TransferOnError transferOE, boolean isPostGen) {
		throw new SCERuntimeException("Transfer On Error - is not valid ");
	}

	@Override
	public void mediaParBegin(MediaPar mediaPar) {
		throw new SCERuntimeException("Media Parasgraph - is not valid ");
	}

	@Override
	public void mediaSeqBegin(MediaSeq mediaSeq) {
		throw new SCERuntimeException("Media Sequence - is not valid ");
	}

	@Override
	public void mediaParEnd(MediaPar mediaPar) {
		throw new SCERuntimeException("Media Paragraph - is not valid ");
	}

	@Override
	public void mediaSeqEnd(MediaSeq mediaSeq) {
		throw new SCERuntimeException("Media Sequence - is not valid ");
	}

	@Override
	public void mediaRegionBegin(MediaRegion mediaRegion) {
		throw new SCERuntimeException("Media Region - is not valid ");
	}

	@Override
	public void SMILLinkBegin(SMILLink smilLink) {
		throw new SCERuntimeException("SMIL Link - is not valid ");
	}

	@Override
	public void mediaPageBegin(MediaPage mediaPage) {
		throw new SCERuntimeException("Media Page - is not valid ");
	}

	@Override
	public void mediaPageEnd(MediaPage mediaPage) {
		throw new SCERuntimeException("Media Page - is not valid ");
	}

	@Override
	public void mediaBegin(MediaInfo mediaInfo) {
		throw new SCERuntimeException("Media - is not valid ");
	}

	@Override
	public void mediaTextBlockBegin(MediaTextBlock mediaTextBlock) {
		throw new SCERuntimeException("Media Text Block - is not valid ");
	}

	@Override
	public void mediaTextBlockEnd(MediaTextBlock mediaTextBlock) {
		throw new SCERuntimeException("Media Text Block - is not valid ");
	}

	@Override
	public void mediaTextBegin(MediaText mediaText) {
		throw new SCERuntimeException("Media Text - is not valid ");
	}

	@Override
	public void coordinationParBegin(CoordinationPar coordinationPar) {
		throw new SCERuntimeException("Coordinate Paragraph - is not valid ");
	}

	@Override
	public void coordinationParEnd(CoordinationPar coordinationPar) {
		throw new SCERuntimeException("Coordinate Paragraph - is not valid ");
	}

	@Override
	public void coordinationSeqBegin(CoordinationSeq coordinationSeq) {
		throw new SCERuntimeException("Coordinate Sequence - is not valid ");
	}

	@Override
	public void coordinationSeqEnd(CoordinationSeq coordinationSeq) {
		throw new SCERuntimeException("Coordinate Sequence - is not valid ");
	}

	/**
	 * Writes the email the element loads: its subject, its body with the variables filled in and
	 * the URLs of its attachments.
	 */
	@Override
	public void emailBegin(EmailInfo emailInfo) {
		// The subject, body and each attachment URL are escaped with escapeText before being
		// written; the body appears as element text between the email tags.
		Email email = emailInfo.getEmailObject();
		out.print("<email");
		genAttr("subject", escapeText(email.getEmailSubject()));
		out.println(">");
		out.println(escapeText(email.getEmailBody()));
		for (Email.EmailAttachment attachment : email.getEmailAttachments()) {
			out.print("<attachment");
			genAttr("src", escapeText(attachment.getURL()));
			out.println("/>");
		}
		out.println("</email>");
	}

	/**
	 * Writes the SMS the element loads, its body with the variables filled in.
	 */
	@Override
	public void smsBegin(SMSInfo smsInfo) {
		// The SMS body is escaped and written on one line between the sms tags.
		out.println("<sms>" + escapeText(smsInfo.getSMSObject().getSMSBody()) + "</sms>");
	}

	/**
	 * Unlike xmlEscapeString, this method uses literal replacement, leaves single quotes alone and
	 * returns null for null. The & replacement runs first, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot; without double-escaping.
	 */
	private static String escapeText(String text) {
		if (text == null)
			return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
