/*
 * A single fixed sentence that lists the three choices the Options menu offers.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class Choose extends Prompt {
	public Choose() {
		super("Choose", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Say account, operator or message."));
	}
}
