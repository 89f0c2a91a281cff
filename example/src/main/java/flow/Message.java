/*
 * Makes sure Recording exists, then renders a form whose Record element plays LeaveMessage and
 * stores the recording in that variable, with Options as the next node.
 */
package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

/** Records a message, kept with its length in Recording, then goes back to the menu. */
public class Message extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	protected void servletImplementation(SCESession mySession) {
		// Created only when absent; value and duration are the two fields the Record element
		// fills.
		if (mySession.getVariable("Recording") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("Recording", new String[] { "value", "duration" }, null,
					mySession, false, false));
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Message", "Options");
		// The element's name ties it to the Recording variable created above.
		form.add(new Record("Recording", Arrays.asList("LeaveMessage")));
		form.generate(generator);
	}
}
