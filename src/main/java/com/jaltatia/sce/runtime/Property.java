package com.jaltatia.sce.runtime;

/** A browser property; its value is given, or is the value of the session variable it names. */
public class Property implements IGenerator {
	private String name;
	private String value;
	private boolean variable;

	public Property(String name, String value, boolean variable) {
		this.name = name;
		this.value = value;
		this.variable = variable;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isVariable() {
		return variable;
	}

	public void generate(IOutputGenerator generator) {
		generator.propertyBegin(this);
		generator.propertyEnd(this);
	}
}
