package com.jaltatia.sce.runtime.internal;

/** Finds the attachments of an application for a language. */
public class AttachmentFinder extends Finder {
	private AttachmentFinder(String language) {
		super(language, "attachments");
	}

	public static AttachmentFinder getAttachmentFinder(String language) {
		return new AttachmentFinder(language);
	}
}
