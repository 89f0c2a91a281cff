package com.jaltatia.sce.runtime;

/** A choice of a menu; the generator takes its details from the menu. */
public class Choice implements IGenerator {
	public void generate(IOutputGenerator generator) {
		generator.choiceBegin(this);
		generator.choiceEnd(this);
	}
}
