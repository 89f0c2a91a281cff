/*
 * Holds the thrown event and two flags, and has the generator write the error return as one
 * begin/end pair that gets all three each time.
 */
package com.jaltatia.sce.runtime;

/** Returns from a called application with an error event. */
public class ReturnError implements IGenerator {
	private Throw event;
	private boolean inSubmit;
	private boolean inCatch;

	public ReturnError(Throw event, boolean inSubmit, boolean inCatch) {
		this.event = event;
		this.inSubmit = inSubmit;
		this.inCatch = inCatch;
	}

	public void generate(IOutputGenerator generator) {
		generator.returnErrorBegin(this, event, inSubmit, inCatch);
		generator.returnErrorEnd(this, event, inSubmit, inCatch);
	}
}
