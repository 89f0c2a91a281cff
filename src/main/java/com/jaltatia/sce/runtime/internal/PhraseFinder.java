package com.jaltatia.sce.runtime.internal;

/** Finds the phrases of an application for a language. */
public class PhraseFinder extends Finder {
	private PhraseFinder(String language) {
		super(language, "phrases");
	}

	public static PhraseFinder getPhraseFinder(String language) {
		return new PhraseFinder(language);
	}
}
