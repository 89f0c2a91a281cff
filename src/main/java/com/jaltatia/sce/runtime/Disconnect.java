/*
 * Writes a hang-up into the page through the generator's disconnect begin and end calls, passing
 * the names of the variables returned.
 */
package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** Hangs up the call, returning the named variables. */
public class Disconnect implements IGenerator {
	private Collection<String> items = new ArrayList<String>();

	public Disconnect(Collection<String> items) {
		// A null argument keeps the empty list, so the generator always receives a collection.
		if (items != null)
			this.items = items;
	}

	public void generate(IOutputGenerator generator) {
		generator.disconnectBegin(this, items);
		generator.disconnectEnd(this);
	}
}
