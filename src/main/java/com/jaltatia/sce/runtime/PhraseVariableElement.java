package com.jaltatia.sce.runtime;

/**
 * A prompt element (type 10) that plays the value of a variable as phrases.
 */
public class PhraseVariableElement extends PromptElement {
	/** How the value is turned into phrases. */
	public enum Type {
		TEXT, DTMF_TONES
	}

	public PhraseVariableElement(String variableName, Type type) {
		this(variableName, type, false);
	}

	public PhraseVariableElement(String variableName, Type type, boolean asMedia) {
		super(10, variableName);
		setAsMedia(asMedia);
	}

	@Override
	public Phrase getPhrase() {
		return getPhrases()[0];
	}

	/** @return the phrases that play the variable's value */
	public Phrase[] getPhrases() {
		return getFormattedVariableAudio();
	}
}
