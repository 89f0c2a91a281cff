package com.jaltatia.sce.runtime;

/** A link of a media page, given by its value. */
public class SMILLink extends MediaElement {
	public SMILLink(String value) {
		super(11, value);
	}

	@Override
	public void generate(IOutputGenerator generator) {
		generator.SMILLinkBegin(this);
	}
}
