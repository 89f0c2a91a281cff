package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

/** Throws an event, with a message that is given or is the value of a session variable. */
public class Throw implements IGenerator {
	private String name;
	private String message;
	private boolean variable;

	public Throw(String name, String message, boolean variable) {
		this.name = name;
		this.message = message;
		this.variable = variable;
	}

	public String getName() {
		return name;
	}

	public String getMessageValue(SCESession mySession) {
		if (variable && message != null)
			return OutputGenerator.getVariableWithPrivacy(message, IOutputGenerator.PrivacyKind.NONE, mySession);
		return message;
	}

	public void generate(IOutputGenerator generator) {
		generator.throwBegin(this);
		generator.throwEnd(this);
	}
}
