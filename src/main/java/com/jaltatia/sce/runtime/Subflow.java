/*
 * Starts a subflow: it checks that the subclass supplies an exit-point map and a non-empty subflow
 * name, pushes the map onto the session's exit-point stack, then forwards to the subflow name plus
 * "-Begin".
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;

/** 
 * Pushes the subflow's exit points onto the session stack and forwards
 * to the subflow's begin node.
 */
public abstract class Subflow extends AppServlet {
	@Override
	final void handleRequest(SCESession mySession) 
	  throws IOException, ServletException {
		Map<String, String> exitPointMap = getExitPoints();
		if ((null == exitPointMap)) {
			throw new SCERuntimeException("Subflow did not provde map of exit points.");
		}
		
		if ((null == getSubflowName()) || (0 == getSubflowName().length())) {
			throw new SCERuntimeException("Subflow does not have a valid name.");
		}
		
		// The map is pushed before forwarding, so the subflow's return node can pop it to find
		// where to go next.
		mySession.getSubflowExitPointStack().push(exitPointMap);
		forward(mySession, getSubflowName() + "-Begin");
	}

	protected abstract String getSubflowName();
	protected abstract Map<String, String> getExitPoints();
}
