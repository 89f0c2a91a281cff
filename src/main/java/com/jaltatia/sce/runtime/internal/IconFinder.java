package com.jaltatia.sce.runtime.internal;

/** Finds the icons of an application for a language. */
public class IconFinder extends Finder {
	private IconFinder(String language) {
		super(language, "icons");
	}

	public static IconFinder getIconFinder(String language) {
		return new IconFinder(language);
	}

	public String resolveName(String fileName) {
		return resolveResourceName(fileName);
	}
}
