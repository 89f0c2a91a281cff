/*
 * Emits the start or end of a parallel group of media elements to an output generator, depending
 * on the operation it was built with; the end-sync value, empty by default, travels with it for
 * the generator to read.
 */
package com.jaltatia.sce.runtime;

/**
 *  CoordinationPar represents a parallel set of MediaElements.
 */
public class CoordinationPar extends MediaElement
{
	MediaElement.MediaOp mediaOp;
	String endSync="";
	
	public CoordinationPar(MediaElement.MediaOp mediaOp,String endSync)
	{
		super(11, "");
		this.mediaOp=mediaOp;
		this.endSync=endSync;
	}
	
	public CoordinationPar(MediaElement.MediaOp mediaOp)
	{
		super(11, "");
		this.mediaOp=mediaOp;
	}
	
	@Override
	public void generate(IOutputGenerator generator)
	{
		// Any operation other than START produces the group's end.
		if (mediaOp == MediaElement.MediaOp.START)
			generator.coordinationParBegin(this);
		else
			generator.coordinationParEnd(this);
	}
	public String getEndSync()
	{
		return endSync;
	}
	public void setEndSync(String endSync)
	{
		this.endSync = endSync;
	}
}
