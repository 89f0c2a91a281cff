package com.jaltatia.sce.runtime;

/** The entry of an application, which may capture what the caller passed in. */
public class Entry implements IGenerator {
	private boolean captureEntry;

	public Entry(boolean captureEntry) {
		this.captureEntry = captureEntry;
	}

	public void generate(IOutputGenerator generator) {
		generator.entryBegin(this, captureEntry);
		generator.entryEnd(this, captureEntry);
	}
}
