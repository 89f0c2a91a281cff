package com.jaltatia.sce.runtime;

/** A block of media text: the start or the end of it. */
public class MediaTextBlock extends MediaElement {
	private MediaElement.MediaOp mediaOp;

	public MediaTextBlock(MediaElement.MediaOp mediaOp) {
		super(11, "");
		this.mediaOp = mediaOp;
	}

	@Override
	public void generate(IOutputGenerator generator) {
		if (mediaOp == MediaElement.MediaOp.START)
			generator.mediaTextBlockBegin(this);
		else
			generator.mediaTextBlockEnd(this);
	}
}
