/*
 * A single element that plays hold.wav, with the sentence given beside it as its text.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class Connecting extends Prompt {
	public Connecting() {
		super("Connecting", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(2, "hold.wav", "Please hold while we connect you."));
	}
}
