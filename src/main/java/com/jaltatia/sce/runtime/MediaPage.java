package com.jaltatia.sce.runtime;

/** A page of media elements: the start or the end of it. */
public class MediaPage extends MediaElement {
	private MediaElement.MediaOp mediaOp;

	public MediaPage(MediaElement.MediaOp mediaOp) {
		super(11, "");
		this.mediaOp = mediaOp;
	}

	@Override
	public void generate(IOutputGenerator generator) {
		if (mediaOp == MediaElement.MediaOp.START)
			generator.mediaPageBegin(this);
		else
			generator.mediaPageEnd(this);
	}
}
