package com.jaltatia.sce.runtime;

/** A phrase played from a URL given as is. */
public class ExternalPhrase extends Phrase {
	private String url;

	public ExternalPhrase(String url) {
		this.url = url;
		setFileName(url);
	}

	@Override
	public String getURL() {
		return url;
	}
}
