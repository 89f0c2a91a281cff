package flow;

import com.jaltatia.sce.runtime.Event;
import com.jaltatia.sce.runtime.Root;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;

/** The application root: an error anywhere ends the dialog through the exit handler. */
public class AppRoot extends Root {
	private static final long serialVersionUID = 1L;

	@Override
	public Collection getEvents(SCESession mySession) {
		Collection<Event> events = new ArrayList<Event>();
		events.add(new Event("error", "JaltatiaDefaultExitHandler", null));
		return events;
	}
}
