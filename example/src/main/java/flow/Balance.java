/*
 * Creates the Balance variable if the session lacks it and runs BalanceQuery to fill it; the page
 * then speaks it through the BalanceIs prompt and ends in the exit handler.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

/** Reads the balance of the first customer from the database and says it. */
public class Balance extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) {
		// The variable must exist before the query writes its balance column into it; a later
		// visit keeps the one already in the session.
		if (mySession.getVariable("Balance") == null)
			mySession.putVariable(SimpleVariable.createSimpleVariable("Balance", "", null, mySession, false, false));
		// BalanceQuery selects customer 1, so every caller hears the same balance.
		new BalanceQuery(mySession).execute();
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Balance", "JaltatiaDefaultExitHandler");
		form.addPrompt("BalanceIs");
		form.generate(generator);
	}
}
