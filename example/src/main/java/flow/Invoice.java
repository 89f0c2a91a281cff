/*
 * Creates Due if absent, then runs AmountDue, which writes the web service's answer into it; the
 * page speaks it through DueAmount and moves on to Goodbye.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

/** Asks the accounts web service for the amount due on the account entered, and speaks it. */
public class Invoice extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) {
		if (mySession.getVariable("Due") == null)
			mySession.putVariable(SimpleVariable.createSimpleVariable("Due", "", null, mySession, false, false));
		// The service answers with the account's last three digits, so account 123456 leaves 456
		// in Due.
		new AmountDue(mySession).execute();
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Invoice", "Goodbye");
		form.addPrompt("DueAmount");
		form.generate(generator);
	}
}
