package com.jaltatia.sce.runtime;

/** Media elements played in parallel: the start or the end of it. */
public class MediaPar extends MediaElement {
	private MediaElement.MediaOp mediaOp;

	public MediaPar(MediaElement.MediaOp mediaOp) {
		super(11, "");
		this.mediaOp = mediaOp;
	}

	@Override
	public void generate(IOutputGenerator generator) {
		if (mediaOp == MediaElement.MediaOp.START)
			generator.mediaParBegin(this);
		else
			generator.mediaParEnd(this);
	}
}
