/*
 * A single fixed sentence that the Message node plays before it records.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class LeaveMessage extends Prompt {
	public LeaveMessage() {
		super("LeaveMessage", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Please leave your message after the tone."));
	}
}
