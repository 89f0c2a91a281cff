/*
 * Speaks the call id and state that the Caller node reads into cticallinfo, for instance "Your
 * call 42 is established".
 */
package flow.prompt;

import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;

public class Caller extends Prompt {
	public Caller() {
		super("Caller", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Your call"));
		add(1, new PromptElement(3, "cticallinfo:callid"));
		add(1, new PromptElement(1, "is"));
		add(1, new PromptElement(3, "cticallinfo:state"));
	}
}
