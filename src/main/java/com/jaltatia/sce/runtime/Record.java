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

	/** Adds the names of the recording and its length to the submit's namelist. */
	void addToSubmitList(Submit submit) {
		submit.addToSubmitList(name + "___value");
		submit.addToSubmitList(name + "___duration");
	}
}
