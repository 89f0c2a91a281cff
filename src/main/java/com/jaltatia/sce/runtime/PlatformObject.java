/*
 * Writes a platform object by handing its parameters to the generator between platformObjectBegin
 * and platformObjectEnd.
 */
package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** An object specific to a platform, with its parameters. */
public class PlatformObject implements IGenerator {
	private Collection<Parameter> params = new ArrayList<Parameter>();

	public PlatformObject(Collection<Parameter> params) {
		// A null collection keeps the empty default, so generate passes an empty list rather than
		// null.
		if (params != null)
			this.params = params;
	}

	public void generate(IOutputGenerator generator) {
		generator.platformObjectBegin(this, params);
		generator.platformObjectEnd(this);
	}
}
