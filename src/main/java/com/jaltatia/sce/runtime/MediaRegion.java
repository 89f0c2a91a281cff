package com.jaltatia.sce.runtime;

/** A region of a media page, given by its value. */
public class MediaRegion extends MediaElement {
	public MediaRegion(String value) {
		super(11, value);
	}

	@Override
	public void generate(IOutputGenerator generator) {
		generator.mediaRegionBegin(this);
	}
}
