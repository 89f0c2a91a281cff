package com.jaltatia.sce.runtime;

/** Media elements played in sequence: the start or the end of it. */
public class MediaSeq extends MediaElement {
	private MediaElement.MediaOp mediaOp;

	public MediaSeq(MediaElement.MediaOp mediaOp) {
		super(11, "");
		this.mediaOp = mediaOp;
	}

	@Override
	public void generate(IOutputGenerator generator) {
		if (mediaOp == MediaElement.MediaOp.START)
			generator.mediaSeqBegin(this);
		else
			generator.mediaSeqEnd(this);
	}
}
