/*
 * Plays Paying, which repeats the account entered, and then goes on to Pay-Done; the main flow's
 * Pay maps that exit to Goodbye.
 */
package flow.subflow.Pay;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtimecommon.SCESession;

/** The subflow's first node. */
public class Begin extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Begin", "Pay-Done");
		form.addPrompt("Paying");
		form.generate(generator);
	}
}
