/*
 * Contract for a runnable action; CTICallOperation's execute() runs one CTI request, then closes
 * its connection.
 */
package com.jaltatia.sce.runtime.connectivity;

public interface IExecutable {
	public void execute();
}
