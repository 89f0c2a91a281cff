package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** Calls another application with in parameters; its results come back in the out parameters. */
public class Invoke implements IGenerator {
	private Collection<Parameter> inParams = new ArrayList<Parameter>();
	private Collection<Parameter> outParams = new ArrayList<Parameter>();

	public Invoke(Collection<Parameter> inParams, Collection<Parameter> outParams) {
		if (inParams != null)
			this.inParams = inParams;
		if (outParams != null)
			this.outParams = outParams;
	}

	public void generate(IOutputGenerator generator) {
		generator.invocationBegin(this, inParams, outParams);
		generator.invocationEnd(this);
	}
}
