package com.jaltatia.sce.runtime;

/** The version of this runtime, written into the pages. */
public final class RuntimeVersion {
	private static final String VERSION = "1.0";
	private static final String[] PATCHES = new String[0];

	private RuntimeVersion() {
	}

	public static String getVersion() {
		return VERSION;
	}

	/** @return the hotfixes applied, none when empty */
	public static String[] getPatchInfo() {
		return PATCHES.clone();
	}
}
