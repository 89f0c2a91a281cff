package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtimecommon.SCESession;

/** Sends the receipt by email and SMS, then leaves the application. */
public class Goodbye extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Goodbye", "JaltatiaDefaultExitHandler");
		form.addPrompt("Receipt");
		form.generate(generator);
	}
}
