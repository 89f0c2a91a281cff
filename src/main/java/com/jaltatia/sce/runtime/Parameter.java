package com.jaltatia.sce.runtime;

/** A parameter passed or returned: a literal (1), an expression (2) or a variable (3). */
public class Parameter {
	private String name;
	private String value;
	private int mode;
	private boolean complex;

	public Parameter(String name, String value, int mode) {
		this.name = name;
		this.value = value;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getMode() {
		return mode;
	}

	public boolean isComplex() {
		return complex;
	}

	public void setComplex(boolean complex) {
		this.complex = complex;
	}
}
