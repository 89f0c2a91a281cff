/*
 * Renders the main menu: the Choose prompt, then three choices, each tying a word and a digit to
 * the node it leads to.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Choice;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.Menu;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

/** A menu: the account number, an operator, or a message. */
public class Options extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		// account or 1 returns to Start, operator or 2 goes to Operator, and message or 3 goes to
		// Message.
		new Menu("Options", Arrays.asList(new Choice("account", "1", "Start"), new Choice("operator", "2", "Operator"),
				new Choice("message", "3", "Message")), Arrays.asList("Choose")).generate(generator);
	}
}
