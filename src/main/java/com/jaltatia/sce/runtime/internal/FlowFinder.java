package com.jaltatia.sce.runtime.internal;

/**
 * Finds the application's nodes by name: "Name" is the class flow.Name, "Subflow-Name" the class
 * flow.subflow.Subflow.Name.
 */
public class FlowFinder {
	private FlowFinder() {
	}

	public static FlowFinder getFlowFinder(String language) {
		return new FlowFinder();
	}

	public Object getInstance(String nodeName) {
		int dash = nodeName.indexOf('-');
		if (dash == -1)
			return Finder.newInstance("flow." + nodeName);
		return Finder.newInstance("flow.subflow." + nodeName.substring(0, dash) + "." + nodeName.substring(dash + 1));
	}
}
