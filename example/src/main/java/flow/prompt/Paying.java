/*
 * Speaks a fixed phrase followed by Account:value, the latter carrying a Format whose format entry
 * is digits.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Format;
import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

/**
 * Played by the Pay subflow's Begin node, after Check has accepted a six digit account.
 */
public class Paying extends Prompt {
	public Paying() {
		super("Paying", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Paying from account"));
		PromptElement account = new PromptElement(3, "Account:value");
		account.setFormats(new Format().put("format", "digits"));
		add(1, account);
	}
}
