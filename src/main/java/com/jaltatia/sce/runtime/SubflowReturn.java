package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.StackUnsynchronized;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.ServletException;

/** 
 * This is the shim layer for returning from a subflow. 
 */
public class SubflowReturn extends AppServlet {
	private static final long serialVersionUID = 454804369460696896L;
	
	private String subflowReturnName = null;
	
	public SubflowReturn() {
		// The class name must have exactly four dot-separated parts, and the third part is the
		// subflow name. For example, flow.subflow.Pay.X gives "Pay-" followed by getName().
		String[] split = this.getClass().getName().split("\\.");
		if (split.length != 4) {
			throw new IllegalStateException("Unexpected format of SubflowReturn classname!  Expects \"flow.subflow.{subflowName}.{className}");
		}
		
		// This is the subflow return name
		this.subflowReturnName = split[2] + "-" + getName();
	}
	
	public String getSubflowReturnName() {
		return subflowReturnName;
	}
	
	// This is called when the subflow returns
	@Override
	void handleRequest(SCESession mySession) 
	  throws IOException, ServletException {
		Map<String, String> exitPtMap = null;
		String nextServlet = null;
		
		// If the stack of return addresses is empty, that's bad, leave now
		if (null == mySession.getSubflowExitPointStack().peek()) {
			throw new SCERuntimeException("Subflow exit point stack is empty!");
		}
		
		StackUnsynchronized<Map<String, String>> stack = mySession.getSubflowExitPointStack();
		
		// Pop the exit point map containing output term -> destination mappings
		exitPtMap = mySession.getSubflowExitPointStack().pop();
		nextServlet = exitPtMap.get(getSubflowReturnName());
		
		if (nextServlet == null) {
			// We couldn't find the next servlet in the last pushed exit point map (current stack frame)
			// An event handler most likely caused the discrepancy
			// Check lower stack frames, and also handle exit point maps keyed in the old format
			
			ArrayList<Map<String, String>> clone = new ArrayList<Map<String, String>>(stack);
			clone.add(exitPtMap);
			
			LoggerUtil.writeTrace(mySession, 1, 
					"Unable to find next servlet in subflow exit point map.  " +
					"Return node: " + getSubflowReturnName() + ".  Checking " +
					"other exit point maps as well as backward compatible formats.");
			
			// Current-format keys contain a '-'; the old format uses the return node name only
			String testKey = exitPtMap.keySet().iterator().next();
			
			if (testKey.indexOf('-') != -1) {
				// Search the lower stack frames; once found, pop the frames above the matching one
				int popcount = 0;
				// Walks the remaining frames from the last element backwards; the popped frame is
				// not included here.
				ListIterator<Map<String, String>> it = stack.listIterator(stack.size());
				
				while (it.hasPrevious()) {
					exitPtMap = it.previous();
					popcount++;
					
					nextServlet = exitPtMap.get(getSubflowReturnName());
					if (nextServlet != null) {
						LoggerUtil.writeTrace(mySession, 2, 
								"Subflow exit point stack did not match current frame; an event handler most likely " +
								"caused the discrepancy.  Found the correct stack frame " + 
								popcount + " frame(s) deep.");
						
						// Pops every frame down to and including the match; a match found 2 deep
						// pops 2 frames.
						for (int i = 0; i < popcount; i++) {
							stack.pop();
						}
						
						break;
					}
				}
			} else {
				// Try the backward compatible lookup
				nextServlet = getBackwardCompatNextServlet (mySession, clone);
			}

			// If we still haven't found it, there's a true discrepancy in the return stack and we can't progress
			if (nextServlet == null) {
				StringBuilder sb = new StringBuilder("Discrepancy detected in subflow " +
						"exit point stack!  Searching for " + 
						"\"" + getSubflowReturnName() + "\".");
				
				// The list is printed bottom-first, which is why the note says the order is
				// reversed.
				sb.append("\n\t" + clone + "  (note: stack order is reversed)"); 
				
				LoggerUtil.writeTrace(mySession, 4, sb.toString());
				
				throw new SCERuntimeException("Next servlet not provided in subflow exit point map for return node " +
						"\"" + this.getSubflowReturnName() + "\"");
			}

			// Clean up. 
			clone.clear();
			clone = null;
		}
		
		LoggerUtil.writeTrace(mySession, 1, "Subflow return node \"" + getSubflowReturnName() + "\" forwarding to \"" +
				nextServlet + "\"");
		
		forward(mySession, nextServlet);
	}
	
	/**
	 * Handles the lookup of the next servlet to forward to given the old format of 
	 * the return node identifier name
	 * @param mySession
	 * @param subflowStack
	 * @return the next servlet, or null if none was found
	 */
	private String getBackwardCompatNextServlet(SCESession mySession, ArrayList<Map<String, String>> subflowStack) {
		LoggerUtil.writeTrace(mySession, 3, "Subflow exit point identifiers " +
				"appear to be the old format.  The project should be re-generated! ");
		
		String nextServlet = null;
		
		int popcount = 0;
		ListIterator<Map<String, String>> it = subflowStack.listIterator(subflowStack.size());
		
		Map<String, String> exitPtMap = null;
		
		while (it.hasPrevious()) {
			exitPtMap = it.previous();
			popcount++;
			
			// The old format keys exit points by the return node name alone, without the subflow
			// prefix.
			nextServlet = exitPtMap.get(getName());
			if (nextServlet != null) {
				LoggerUtil.writeTrace(mySession, 2, 
						"Subflow exit point stack did not match current frame; an event handler most likely " +
						"caused the discrepancy.  Found the correct stack frame " + 
						popcount + " frame(s) deep.");
				// The last entry of subflowStack was already popped from the session stack
				for (int i = 0; i < popcount - 1; i++) {
					mySession.getSubflowExitPointStack().pop();
				}
				break;
			}
		}
		
		return nextServlet;
	}
}
