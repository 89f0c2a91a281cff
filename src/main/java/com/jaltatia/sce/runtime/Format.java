package com.jaltatia.sce.runtime;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The format settings of a prompt element, key to value in the order they were put, e.g.
 * format=digits, or the attributes of an SSML tag.
 */
public class Format implements Iterable<String> {
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public Format put(String key, String value) {
		values.put(key, value);
		return this;
	}

	public String get(String key) {
		return values.get(key);
	}

	/** @return the keys */
	public Iterator<String> iterator() {
		return values.keySet().iterator();
	}
}
