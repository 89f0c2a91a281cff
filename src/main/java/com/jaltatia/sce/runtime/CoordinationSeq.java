/*
 * Emits the start of a sequential group of media elements to an output generator for a START
 * operation, and the group's end for any other operation.
 */
package com.jaltatia.sce.runtime;

/**
 * CoordinationSeq represents a set of sequential media elements.
 */
public class CoordinationSeq extends MediaElement
{
	MediaElement.MediaOp mediaOp;
	
	public CoordinationSeq(MediaElement.MediaOp mediaOp)
	{
		super(11, "");
		this.mediaOp=mediaOp;
	}
	
	@Override
	public void generate(IOutputGenerator generator)
	{
		if (mediaOp == MediaElement.MediaOp.START)
			generator.coordinationSeqBegin(this);
			else
				generator.coordinationSeqEnd(this);
	}

}
