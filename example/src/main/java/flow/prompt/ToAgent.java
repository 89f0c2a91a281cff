package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

/**
 * Speaks a fixed phrase followed by vdu:account, the account that Agent copies into the call's
 * VDU.
 */
public class ToAgent extends Prompt {
	public ToAgent() {
		super("ToAgent", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "An agent takes your call about account"));
		add(1, new PromptElement(3, "vdu:account"));
	}
}
