package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** A link that is active on every page of the application; a post-back link submits. */
public class Link implements IGenerator {
	private boolean enabled = true;
	private boolean post;
	private String next;
	private Collection<IRuntimeGrammar> grammars = new ArrayList<IRuntimeGrammar>();

	public Link(boolean post) {
		this.post = post;
	}

	/** A link to the node next, taken when one of its grammars matches. */
	public Link(boolean post, String next, Collection<IRuntimeGrammar> grammars) {
		this(post);
		this.next = next;
		if (grammars != null)
			this.grammars = grammars;
	}

	public String getNext() {
		return next;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void generate(IOutputGenerator generator) {
		if (post)
			generator.linkPostBegin(this);
		else
			generator.linkBegin(this);
		for (IRuntimeGrammar grammar : grammars) {
			grammar.updateGrammar(generator.getMySession());
			grammar.generate(generator);
		}
		if (post)
			generator.linkPostEnd(this);
		else
			generator.linkEnd(this);
	}
}
