package com.jaltatia.sce.runtime;

/** A choice of a menu: the words or the key that pick it, and the node it leads to. */
public class Choice implements IGenerator {
	private String text;
	private String dtmf;
	private String next;

	/**
	 * @param text the words that pick the choice, or null
	 * @param dtmf the key that picks it, or null
	 * @param next the node it leads to
	 */
	public Choice(String text, String dtmf, String next) {
		this.text = text;
		this.dtmf = dtmf;
		this.next = next;
	}

	public String getText() {
		return text;
	}

	public String getDtmf() {
		return dtmf;
	}

	public String getNext() {
		return next;
	}

	public void generate(IOutputGenerator generator) {
		generator.choiceBegin(this);
		generator.choiceEnd(this);
	}
}
