package com.jaltatia.sce.runtime;

import java.util.Collection;

/** Records the caller's speech. */
public class Record extends InputCommon {
	public Record(String name, Collection promptNames) {
		super(name, null, promptNames);
	}

	public void generate(IOutputGenerator generator) {
		loadPrompts(generator.getMySession());
		generator.recordBegin(this, prompts);
		genPrompts(generator);
		generator.recordEnd(this);
	}
}
