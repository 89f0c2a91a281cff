package com.jaltatia.sce.runtime;

/** A media element of a prompt (type 11); a container is written as a start and an end element. */
public abstract class MediaElement extends PromptElement implements IGenerator {
	public enum MediaOp {
		START, END
	}

	public MediaElement(int type, String value) {
		super(type, value);
	}

	public abstract void generate(IOutputGenerator generator);
}
