package flow;

import com.jaltatia.sce.runtime.AppDocument;
import com.jaltatia.sce.runtime.Form;
import com.jaltatia.sce.runtime.IOutputGenerator;
import com.jaltatia.sce.runtime.Record;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;

/** Records a message, then goes back to the menu. */
public class Message extends AppDocument {
	private static final long serialVersionUID = 1L;

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		Form form = new Form("Message", "Options");
		form.add(new Record("Recording", Arrays.asList("LeaveMessage")));
		form.generate(generator);
	}
}
