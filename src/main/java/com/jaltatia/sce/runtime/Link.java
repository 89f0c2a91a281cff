package com.jaltatia.sce.runtime;

/** A link that is active on every page of the application; a post-back link submits. */
public class Link implements IGenerator {
	private boolean enabled = true;
	private boolean post;
	private String next;

	public Link(boolean post) {
		this.post = post;
	}

	/** A link to the node next. */
	public Link(boolean post, String next) {
		this(post);
		this.next = next;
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
		if (post) {
			generator.linkPostBegin(this);
			generator.linkPostEnd(this);
		} else {
			generator.linkBegin(this);
			generator.linkEnd(this);
		}
	}
}
