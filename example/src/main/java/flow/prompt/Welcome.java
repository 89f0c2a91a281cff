/*
 * A single fixed sentence that asks for the account number Check expects to be six digits long.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class Welcome extends Prompt {
	public Welcome() {
		super("Welcome", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Please enter your six digit account number."));
	}
}
