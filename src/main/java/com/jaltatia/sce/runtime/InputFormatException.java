package com.jaltatia.sce.runtime;

/** Thrown by an ILocaleFormatter for a value it cannot format. */
public class InputFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public InputFormatException(String message) {
		super(message);
	}
}
