/*
 * Collects a target and the names of variables to send, then has the generator write one submit.
 * Its namelist is the collected names, in the order they were added.
 */
package com.jaltatia.sce.runtime;

import java.util.ArrayList;

/** Sends the named page variables to the next node. */
public class Submit implements IGenerator {
	private String next;
	private String encodingType;
	private boolean post;
	/**
	 * Filled through addToSubmitList, e.g. a Record adds name___value and name___duration;
	 * duplicates are kept.
	 */
	private ArrayList<String> submitList = new ArrayList<String>();

	public Submit(String next) {
		this.next = next;
	}

	public String getNext() {
		return next;
	}

	public String getEncodingType() {
		return encodingType;
	}

	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public void addToSubmitList(String varName) {
		submitList.add(varName);
	}

	public void generate(IOutputGenerator generator) {
		generator.submitBegin(this, submitList);
		generator.submitEnd(this);
	}
}
