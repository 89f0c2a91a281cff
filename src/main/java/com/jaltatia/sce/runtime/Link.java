package com.jaltatia.sce.runtime;

/** A link that is active on every page of the application; a post-back link submits. */
public class Link implements IGenerator {
	private boolean enabled = true;
	private boolean post;

	public Link(boolean post) {
		this.post = post;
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
