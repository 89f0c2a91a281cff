package flow;

import com.jaltatia.sce.runtime.Subflow;

import java.util.HashMap;
import java.util.Map;

/** Calls the subflow Pay; its return Done leads to Goodbye. */
public class Pay extends Subflow {
	private static final long serialVersionUID = 1L;

	@Override
	protected String getSubflowName() {
		return "Pay";
	}

	@Override
	protected Map<String, String> getExitPoints() {
		Map<String, String> exits = new HashMap<String, String>();
		exits.put("Pay-Done", "Goodbye");
		return exits;
	}
}
