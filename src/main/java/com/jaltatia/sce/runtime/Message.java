package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the messages sent over the text channels (Email, SMS). A message body refers to session
 * variables as ${var} or ${var:field}; they are filled in each time the body is read.
 */
public abstract class Message {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	protected SCESession mySession;

	/** Binds the message to the session whose variables fill its body. */
	public void setSession(SCESession mySession) {
		this.mySession = mySession;
	}

	/**
	 * @return the body with each variable reference replaced by the variable's value
	 */
	protected StringBuilder fillInMessageBodyVariables(StringBuilder body) {
		Matcher matcher = VARIABLE.matcher(body);
		StringBuffer filled = new StringBuffer();
		while (matcher.find()) {
			String value = OutputGenerator.getVariableWithPrivacy(matcher.group(1).trim(),
					IOutputGenerator.PrivacyKind.NONE, mySession);
			matcher.appendReplacement(filled, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(filled);
		return new StringBuilder(filled);
	}
}
