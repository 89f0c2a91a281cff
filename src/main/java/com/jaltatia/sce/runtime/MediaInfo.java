package com.jaltatia.sce.runtime;

/** A media file, given by its value. */
public class MediaInfo extends MediaElement {
	public MediaInfo(String value) {
		super(11, value);
	}

	@Override
	public void generate(IOutputGenerator generator) {
		generator.mediaBegin(this);
	}
}
