package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.connectivity.ic.web.NewCall;
import com.jaltatia.sce.runtime.connectivity.ic.web.TransferCall;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Hands the call to an agent through the IC server: starts an IC call, keeps the caller's account
 * in the call's VDU, transfers the call to the agents' extension and says the account the VDU holds.
 */
public class Agent extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) {
		if (mySession.getVariable("session") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("session", new String[] { "channel", "lasterror" },
					new String[] { mySession.getSessionId(), "" }, null, mySession, false, false));
		if (mySession.getVariable("vdu") == null) {
			mySession.putVariable(ComplexVariable.createComplexVariable("vdu", new String[] { "id", "account" },
					"com.jaltatia.sce.runtime.variablefactory.VDUVariableFactory", mySession, false, false));
			new NewCall().executeCommand(mySession);
		}
		IVariableField account = mySession.getVariableField("Account:value");
		mySession.getVariableField("vdu:account").setValue(account == null ? "" : account.getStringValue());
		new TransferCall("agents", false).executeCommand(mySession);
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Agent", "JaltatiaDefaultExitHandler");
		form.addPrompt("ToAgent");
		form.generate(generator);
	}
}
