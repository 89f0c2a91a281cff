package com.jaltatia.sce.runtime;

/**
 * An action run from an event handler.
 */
public abstract class Action implements IGenerator {
	int opId;
	String countName;

	/**
	 * @param opId the operation's id, -1 when it is named by countName
	 * @param countName the name of the handler's count, or null
	 */
	public Action(int opId, String countName) {
		this.opId = opId;
		this.countName = countName;
	}
}
