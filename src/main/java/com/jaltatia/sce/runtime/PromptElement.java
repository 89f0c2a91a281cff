package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * One element of a prompt. Types: 1 text, 2 and 9 phrase (value = file name), 3 variable as
 * text, 4 and 12 variable as phrases, 5/6/7 SSML begin/end/full tag (value = tag name, the
 * formats are its attributes), 8 expression, 10 phrase variable, 11 media, 13 email, 14 SMS.
 */
public class PromptElement {
	private int type;
	private String value;
	private String text;
	private Format formats;
	private boolean asMedia;
	private boolean enabled = true;
	private String language;
	protected SCESession mySession;

	public PromptElement(int type, String value) {
		this.type = type;
		this.value = value;
	}

	/** An element with a text of its own, e.g. the words of a phrase. */
	public PromptElement(int type, String value, String text) {
		this(type, value);
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/** @return the text, or the value when the element has no text of its own */
	public String getText() {
		return text != null ? text : value;
	}

	public Format getFormats() {
		return formats;
	}

	public void setFormats(Format formats) {
		this.formats = formats;
	}

	public boolean getAsMedia() {
		return asMedia;
	}

	public void setAsMedia(boolean asMedia) {
		this.asMedia = asMedia;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/** @return the phrase named by the value */
	public Phrase getPhrase() {
		Phrase phrase = new Phrase();
		phrase.setFileName(value);
		phrase.setText(getText());
		phrase.mySession = mySession;
		return phrase;
	}

	/**
	 * @return the value of the variable the element names; with the format "fileurl" or
	 * "filename" a file name of the application becomes its URL
	 */
	public String getFormattedVariableText() {
		String text = OutputGenerator.getVariableWithPrivacy(value, IOutputGenerator.PrivacyKind.NONE, mySession);
		if (formats != null && "filename".equals(formats.get("format")) && text.indexOf("://") == -1)
			text = mySession.getFileURL(text).toString();
		return text;
	}

	public boolean isWaveFile() {
		String text = getFormattedVariableText().toLowerCase();
		return text.endsWith(".wav") || text.endsWith(".au") || text.endsWith(".ulaw");
	}

	/** @return the variable's value as one phrase, spoken as its text */
	public Phrase[] getFormattedVariableAudio() {
		Phrase phrase = new Phrase();
		phrase.setText(getFormattedVariableText());
		phrase.mySession = mySession;
		return new Phrase[] { phrase };
	}
}
