package com.jaltatia.sce.runtime;

/** A media text, given by its value. */
public class MediaText extends MediaElement {
	public MediaText(String value) {
		super(11, value);
	}

	@Override
	public void generate(IOutputGenerator generator) {
		generator.mediaTextBegin(this);
	}
}
