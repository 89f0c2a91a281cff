/*
 * Speaks a fixed phrase followed by Due, which the accounts web service fills in for Invoice.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class DueAmount extends Prompt {
	public DueAmount() {
		super("DueAmount", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "The amount due is"));
		add(1, new PromptElement(3, "Due"));
	}
}
