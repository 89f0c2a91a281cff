/*
 * Creates the Account and AccountLength variables on first arrival and renders a form that plays
 * Welcome and collects Account through a digits grammar, with Check as the next node. Both
 * variables must exist before Check runs, because Check measures Account:value into AccountLength.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.Field;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.Grammar;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.SimpleVariable;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

/** The first node: asks for the account number. */
public class Start extends AppDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the result fields kept for a collected field; Check and several prompts read only
	 * value.
	 */
	private static final String[] FIELD_RESULTS = { "value", "confidence", "utterance", "inputmode",
			"interpretation", "noinputcount", "nomatchcount" };

	@Override
	protected void servletImplementation(SCESession mySession) {
		if (mySession.getVariable("Account") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("Account", FIELD_RESULTS, null, mySession, false, false));
		// Check's Length operation writes the digit count here, so the variable has to exist
		// beforehand.
		if (mySession.getVariable("AccountLength") == null)
			mySession.putVariable(SimpleVariable.createSimpleVariable("AccountLength", "", null, mySession, false, false));
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Start", "Check");
		// Only digit input is accepted; the value submitted, for instance 123456, becomes
		// Account:value.
		form.add(new Field("Account", Arrays.asList(new Grammar("dtmf", "digits", null)), Arrays.asList("Welcome")));
		form.generate(generator);
	}
}
