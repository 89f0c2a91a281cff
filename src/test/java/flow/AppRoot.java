package flow;

import com.jaltatia.sce.runtime.Event;
import com.jaltatia.sce.runtime.Grammar;
import com.jaltatia.sce.runtime.IRuntimeGrammar;
import com.jaltatia.sce.runtime.Link;
import com.jaltatia.sce.runtime.Root;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.Arrays;
import java.util.Collection;

/**
 * The root of the runtime's node tests, found by the runtime as flow.AppRoot: a link, which the text
 * channel rejects, and a catch of noinput; no catch of errors.
 */
public class AppRoot extends Root {
	private static final long serialVersionUID = 1L;

	@Override
	public Collection getLinks(SCESession mySession) {
		return Arrays.asList(new Link(false, "Help", Arrays.<IRuntimeGrammar>asList(new Grammar("voice", "boolean", null))));
	}

	@Override
	public Collection getEvents(SCESession mySession) {
		return Arrays.asList(new Event("noinput", "Start", null));
	}
}
