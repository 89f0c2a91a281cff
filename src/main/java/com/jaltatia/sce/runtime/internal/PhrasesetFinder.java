package com.jaltatia.sce.runtime.internal;

/** Finds the phrasesets of an application for a language. */
public class PhrasesetFinder extends Finder {
	private PhrasesetFinder(String language) {
		super(language, "phrasesets");
	}

	public static PhrasesetFinder getPhrasesetFinder(String language) {
		return new PhrasesetFinder(language);
	}
}
