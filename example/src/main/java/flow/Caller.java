package flow;

import com.jaltatia.runtime.platforms.Toolkit;
import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.ComplexVariable;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 * Asks the CTI connector for the call that reached the application (CTI call info of the initial
 * call into cticallinfo), tells it, then goes on to Start. The session's channel is its id.
 */
public class Caller extends AppDocument {
	private static final long serialVersionUID = 1L;

	private static final String[] CALL_INFO = { "callid", "ani", "dnis", "stationextension", "ucid", "uui", "state" };

	@Override
	protected void servletImplementation(SCESession mySession) {
		if (mySession.getVariable("session") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("session", new String[] { "channel" },
					new String[] { mySession.getSessionId() }, null, mySession, false, false));
		if (mySession.getVariable("cticallinfo") == null)
			mySession.putVariable(ComplexVariable.createComplexVariable("cticallinfo", CALL_INFO, null, mySession, false, false));
		Toolkit.getToolkit(mySession.getPlatformSettings()).createCallInfoInitialCallOperation(mySession).execute();
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Caller", "Start");
		form.addPrompt("Caller");
		form.generate(generator);
	}
}
