package com.jaltatia.sce.runtime.vxml;

import com.jaltatia.sce.runtime.Choice;
import com.jaltatia.sce.runtime.CoordinationPar;
import com.jaltatia.sce.runtime.CoordinationSeq;
import com.jaltatia.sce.runtime.Disconnect;
import com.jaltatia.sce.runtime.EmailInfo;
import com.jaltatia.sce.runtime.Field;
import com.jaltatia.sce.runtime.Grammar;
import com.jaltatia.sce.runtime.Link;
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
import com.jaltatia.sce.runtime.PlatformObject;
import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtime.ReturnError;
import com.jaltatia.sce.runtime.SMILLink;
import com.jaltatia.sce.runtime.SMSInfo;
import com.jaltatia.sce.runtime.Throw;
import com.jaltatia.sce.runtime.Transfer;
import com.jaltatia.sce.runtime.TransferOnError;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

/**
 * Writes VoiceXML 2.1 for voice browsers, or for a web browser that asks to see the VoiceXML
 * (__Dialog__Designer__VXMLINHTML=true, served as text/html by setContentType). The text
 * generator already writes the VoiceXML elements; this one changes the document element and
 * its namespace, uses the grammars' own voice and dtmf modes, reads the field results from the
 * VoiceXML shadow variables, plays phrases as audio, and writes the elements that the text
 * channel refuses.
 */
public class OutputGenerator extends com.jaltatia.sce.runtime.textxml.OutputGenerator {

	public OutputGenerator(SCESession mySession) {
		super(mySession);
		docElement = "vxml";
		docVersion = "2.1";
		docNamespace = "http://www.w3.org/2001/vxml";
	}

	/** A whole number of seconds becomes a CSS2 time ("20" gives "20s"); other values stay. */
	private static String seconds(String value) {
		if (value != null && value.matches("\\d+"))
			return value + "s";
		return value;
	}

	/** A VARIABLE (2) value is the name of a session variable; a CONSTANT (1) one is the value. */
	private String valueOf(String value, int type) {
		if (type == Transfer.VARIABLE && value != null)
			return getVariable(value);
		return value;
	}

	/** The destination URI of a transfer: a bare number is dialed as tel:. */
	private String destination(String number, int type) {
		String dest = valueOf(number, type);
		if (dest != null && dest.indexOf(':') == -1)
			dest = "tel:" + dest;
		return dest;
	}

	private static String xmlAttr(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private void assign(String name, String expr) {
		out.println("<assign name=\"" + name + "\" expr=\"" + expr + "\"/>");
	}

	private String namelist(Collection items) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(item instanceof Parameter ? ((Parameter) item).getName() : item.toString());
			}
		}
		return sb.toString();
	}

	// ///////////////////////////////////////////////////////
	// grammars, fields and phrases
	// ///////////////////////////////////////////////////////

	/**
	 * A builtin grammar keeps its voice or dtmf mode; an external grammar is referenced by its URL,
	 * which the voice browser fetches.
	 */
	@Override
	public void grammarBegin(Grammar grammar) {
		String cacheValue = mySession.getServlet().getServletContext().getInitParameter("grammar-caching");
		out.print("<grammar");
		if (grammar.isBuiltin()) {
			genAttr("mode", grammar.getBuiltinMode());
			genAttr("xml:lang", grammar.getRootLanguage());
			genAttr("weight", grammar.getWeight());
			String value = "builtin:" + grammar.getBuiltinMode() + "/" + grammar.getType();
			if (grammar.getOptions() != null && grammar.getOptions().length() > 0)
				value += "?" + grammar.getOptions();
			genAttr("src", value);
			if (cacheValue == null || cacheValue.equals("none"))
				genAttr("maxage", "0");
		} else {
			String urlStr = grammar.getURL();
			int index = urlStr.indexOf('?');
			try {
				if (index != -1 && !grammar.doNotEncodeQueryString())
					urlStr = urlStr.substring(0, index + 1) + encodeQueryString(urlStr.substring(index + 1));
				else
					urlStr = xmlAttr(urlStr);
			} catch (UnsupportedEncodingException e) {
				mySession.throwRTException("Error encoding grammar URL", e);
			}
			genAttr("mode", grammar.getMode());
			genAttr("weight", grammar.getWeight());
			genAttr("src", urlStr);
		}
		out.println("/>");
	}

	/** The results come from the field's shadow variables (name$.confidence and so on). */
	@Override
	public void fieldEnd(Field field) {
		String name = field.getName();
		out.println("<filled>");
		for (String result : new String[] { "confidence", "utterance", "inputmode", "interpretation" })
			assign(name + "___" + result, name + "$." + result);
		if (field.getUniqueColNames() != null)
			for (String slot : field.getUniqueColNames())
				assign(name + "___" + slot, name + "$.interpretation." + slot);
		assign(name + "___value", name + "___interpretation");
		assign(name + "___noinputcount", "_jaltatiaNoinputCounter");
		assign(name + "___nomatchcount", "_jaltatiaNomatchCounter");
		out.println("</filled>");
		out.println("</field>");
	}

	/**
	 * A phrase plays its recording; its text is spoken when the recording can't be played. A
	 * phrase without a file is only its text.
	 */
	@Override
	public void phraseBegin(Phrase phrase) {
		if (phrase.getFileName() == null) {
			super.phraseBegin(phrase);
			return;
		}
		out.print("<audio");
		genAttr("src", xmlAttr(phrase.getURL()));
		out.print(">");
		if (phrase.getText() != null)
			out.print(phrase.getText());
	}

	@Override
	public void phraseEnd(Phrase phrase) {
		if (phrase.getFileName() == null)
			super.phraseEnd(phrase);
		else
			out.println("</audio>");
	}

	@Override
	public void audioMediaPhraseBegin(Phrase phrase) {
		phraseBegin(phrase);
	}

	@Override
	public void audioMediaPhraseEnd(Phrase phrase) {
		phraseEnd(phrase);
	}

	// ///////////////////////////////////////////////////////
	// menus, links, mixed initiative forms
	// ///////////////////////////////////////////////////////

	@Override
	public void menuBegin(Menu menu, Collection prompts, Collection choices) {
		// a menu holds no var, so the var of a randomized prompt goes before it
		promptPreGen(prompts);
		out.print("<menu");
		genAttr("id", menu.getName());
		out.println(">");
	}

	@Override
	public void menuEnd(Menu menu, Collection choices) {
		out.println("</menu>");
	}

	/** A choice goes to its node when its words are said or its key is pressed. */
	@Override
	public void choiceBegin(Choice choice) {
		out.print("<choice");
		genAttr("dtmf", choice.getDtmf());
		genAttr("next", getNextUrl(choice.getNext()));
		out.print(">");
		if (choice.getText() != null)
			out.print(choice.getText());
	}

	@Override
	public void choiceEnd(Choice choice) {
		out.println("</choice>");
	}

	@Override
	public void linkBegin(Link link) {
		out.print("<link");
		genAttr("next", getNextUrl(link.getNext()));
		out.println(">");
	}

	@Override
	public void linkEnd(Link link) {
		out.println("</link>");
	}

	/** A VoiceXML link has no method, so a post-back link is written as a link to its node. */
	@Override
	public void linkPostBegin(Link link) {
		linkBegin(link);
	}

	@Override
	public void linkPostEnd(Link link) {
		linkEnd(link);
	}

	@Override
	public void mixedInitiativeFormBegin(MixedInitiativeForm form) {
		formBegin(form);
	}

	/** As formEnd: the field markers stay with this form. */
	@Override
	public void mixedInitiativeFormEnd(MixedInitiativeForm form) {
		formEnd(form);
	}

	// ///////////////////////////////////////////////////////
	// record, transfer, disconnect, platform objects
	// ///////////////////////////////////////////////////////

	/** The recording and its length are kept in name___value and name___duration. */
	@Override
	public void recordBegin(Record record, Collection prompts) {
		String name = record.getName();
		out.println("<var name=\"" + name + "___value\"/>");
		out.println("<var name=\"" + name + "___duration\"/>");
		promptPreGen(prompts);
		out.print("<record");
		genAttr("name", name);
		genAttr("beep", true);
		out.println(">");
	}

	@Override
	public void recordEnd(Record record) {
		String name = record.getName();
		out.println("<filled>");
		assign(name + "___value", name);
		assign(name + "___duration", name + "$.duration");
		out.println("</filled>");
		out.println("</record>");
	}

	/** The outcome of the transfer is kept in name___value. */
	@Override
	public void transferBegin(Transfer transfer, Collection prompts) {
		String name = transfer.getName();
		out.println("<var name=\"" + name + "___value\"/>");
		promptPreGen(prompts);
		out.print("<transfer");
		genAttr("name", name);
		genAttr("dest", xmlAttr(destination(transfer.getDestNumber(), transfer.getDestType())));
		if (transfer.getTransferType() != null)
			genAttr("type", transfer.getTransferType() == Transfer.TransferType.BRIDGED ? "bridge"
					: transfer.getTransferType().name().toLowerCase());
		genAttr("connecttimeout", seconds(transfer.getConnectTimeout()));
		genAttr("maxtime", seconds(transfer.getMaxTime()));
		String aai = valueOf(transfer.getAai(), transfer.getAaiType());
		if (aai != null && aai.length() > 0)
			genAttr("aai", xmlAttr(transfer.checkHexEncodeAAI(aai)));
		if (transfer.getXferAudio() != null)
			genAttr("transferaudio", xmlAttr(transferAudio(transfer.getXferAudio())));
		out.println(">");
	}

	/** The recording of the first phrase of the transfer audio, played while the call is put through. */
	private static String transferAudio(Prompt audio) {
		for (Object level : audio.getLevelNumbers())
			for (Object element : audio.getElements((Integer) level))
				if (((PromptElement) element).getType() == 2 || ((PromptElement) element).getType() == 9)
					return ((PromptElement) element).getPhrase().getURL();
		return null;
	}

	@Override
	public void transferEnd(Transfer transfer) {
		out.println("<filled>");
		assign(transfer.getName() + "___value", transfer.getName());
		out.println("</filled>");
		out.println("</transfer>");
	}

	/**
	 * In the flow, a goto to the transfer's own form; after the page's body, that form with a
	 * blind transfer, which plays the prompts first.
	 */
	@Override
	public void transferOnErrorBegin(TransferOnError transferOE, Collection prompts, boolean isPostGen) {
		if (!isPostGen) {
			out.print("<goto");
			genAttr("next", "#" + transferOE.getFormName());
			out.println("/>");
			return;
		}
		out.print("<form");
		genAttr("id", transferOE.getFormName());
		out.println(">");
		out.print("<transfer");
		genAttr("name", transferOE.getName());
		genAttr("dest", xmlAttr(destination(transferOE.getDestNumber(), transferOE.getDestType())));
		genAttr("type", "blind");
		genAttr("aai", xmlAttr(valueOf(transferOE.getAai(), transferOE.getAaiType())));
		out.println(">");
	}

	@Override
	public void transferOnErrorEnd(TransferOnError transferOE, boolean isPostGen) {
		if (isPostGen) {
			out.println("</transfer>");
			out.println("</form>");
		}
	}

	@Override
	public void disconnectBegin(Disconnect disconnect, Collection items) {
		out.print("<disconnect");
		genAttr("namelist", namelist(items));
		out.println("/>");
	}

	@Override
	public void disconnectEnd(Disconnect disconnect) {
	}

	@Override
	public void platformObjectBegin(PlatformObject platformObject, Collection params) {
		out.println("<object>");
		if (params != null) {
			for (Object item : params) {
				Parameter param = (Parameter) item;
				out.print("<param");
				genAttr("name", param.getName());
				if (param.getMode() == 2)
					genAttr("expr", param.getValue(), true);
				else
					genAttr("value", xmlAttr(param.getMode() == 3 ? getVariable(param.getValue()) : param.getValue()), true);
				out.println("/>");
			}
		}
	}

	@Override
	public void platformObjectEnd(PlatformObject platformObject) {
		out.println("</object>");
	}

	// ///////////////////////////////////////////////////////
	// errors, email and SMS
	// ///////////////////////////////////////////////////////

	/** Returns the error event of the Throw to the calling application. */
	@Override
	public void returnErrorBegin(ReturnError returnError, Throw throwItem, boolean inSubmit, boolean inCatch) {
		out.print("<return");
		if (throwItem != null) {
			genAttr("event", throwItem.getName());
			genAttr("message", xmlAttr(throwItem.getMessageValue(mySession)));
		}
		out.println("/>");
	}

	@Override
	public void returnErrorEnd(ReturnError returnError, Throw throwItem, boolean inSubmit, boolean inCatch) {
	}

	/** Email and SMS go out on the text channels; a voice page leaves them out. */
	@Override
	public void emailBegin(EmailInfo emailInfo) {
	}

	@Override
	public void smsBegin(SMSInfo smsInfo) {
	}

	// ///////////////////////////////////////////////////////
	// media: VoiceXML has no visual media, so a voice page leaves them out
	// ///////////////////////////////////////////////////////

	@Override
	public void mediaPageBegin(MediaPage mediaPage) {
	}

	@Override
	public void mediaPageEnd(MediaPage mediaPage) {
	}

	@Override
	public void mediaRegionBegin(MediaRegion mediaRegion) {
	}

	@Override
	public void mediaBegin(MediaInfo mediaInfo) {
	}

	@Override
	public void mediaParBegin(MediaPar mediaPar) {
	}

	@Override
	public void mediaParEnd(MediaPar mediaPar) {
	}

	@Override
	public void mediaSeqBegin(MediaSeq mediaSeq) {
	}

	@Override
	public void mediaSeqEnd(MediaSeq mediaSeq) {
	}

	@Override
	public void SMILLinkBegin(SMILLink smilLink) {
	}

	@Override
	public void mediaTextBlockBegin(MediaTextBlock mediaTextBlock) {
	}

	@Override
	public void mediaTextBlockEnd(MediaTextBlock mediaTextBlock) {
	}

	@Override
	public void mediaTextBegin(MediaText mediaText) {
	}

	@Override
	public void coordinationParBegin(CoordinationPar coordinationPar) {
	}

	@Override
	public void coordinationParEnd(CoordinationPar coordinationPar) {
	}

	@Override
	public void coordinationSeqBegin(CoordinationSeq coordinationSeq) {
	}

	@Override
	public void coordinationSeqEnd(CoordinationSeq coordinationSeq) {
	}
}
