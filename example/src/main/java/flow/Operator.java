/*
 * Makes sure Operator exists, then renders a form holding one blind transfer that plays Connecting
 * while it connects and writes its result into the Operator variable; afterwards control goes to
 * Options.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.Transfer;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

/** Transfers the caller to an operator, the outcome kept in Operator, then goes back to the menu. */
public class Operator extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) {
		// The transfer needs this variable in place before the page runs, since its outcome is
		// written into the value field.
		if (mySession.getVariable("Operator") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("Operator", new String[] { "value" }, null, mySession,
					false, false));
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Operator", "Options");
		// The first argument names the variable that receives the outcome, and the form is passed
		// in as the transfer's owner.
		form.add(new Transfer("Operator", "+15550100", Transfer.CONSTANT, null, "20", 1, "0",
				Transfer.TransferType.BLIND, Arrays.asList("Connecting"), null, form, null, Transfer.CONSTANT, false, false));
		form.generate(generator);
	}
}
