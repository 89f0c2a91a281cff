/*
 * Speaks a fixed phrase followed by the Balance variable, which the Balance node fills from the
 * database.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class BalanceIs extends Prompt {
	public BalanceIs() {
		super("BalanceIs", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Your balance is"));
		add(1, new PromptElement(3, "Balance"));
	}
}
