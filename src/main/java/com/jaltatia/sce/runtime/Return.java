package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A Return document: ends the application (exit) when it is the root application, otherwise
 * returns to the calling application with its out parameters.
 */
public abstract class Return extends AppDocument {
	private static final long serialVersionUID = 1L;

	/** The out parameters (Parameter objects); none by default. */
	public Collection<Parameter> getOutParams(SCESession mySession) {
		return new ArrayList<Parameter>();
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		final boolean isLast = mySession.isRootApplication();
		final Collection<Parameter> outParams = getOutParams(mySession);
		Form form = new Form(getName(), null);
		form.add(new IGenerator() {
			public void generate(IOutputGenerator g) {
				g.blockBegin();
				g.completeBegin(Return.this, isLast, outParams);
				g.completeEnd(Return.this, isLast);
				g.blockEnd();
			}
		});
		form.generate(generator);
	}
}
