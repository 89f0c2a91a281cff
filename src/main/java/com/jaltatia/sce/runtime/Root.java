package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The application root document (AppRoot): its links and its catch handlers hold for every page.
 * A generated root overrides getLinks and getEvents.
 */
public abstract class Root extends AppDocument {
	private static final long serialVersionUID = 1L;

	/** Hook run on each request before the root is written. */
	public void requestBegin(SCESession mySession) {
	}

	public Collection getLinks(SCESession mySession) {
		return new ArrayList<Link>();
	}

	/** Hook to change the links before they are written. */
	public void updateLinks(Collection links, SCESession mySession) {
	}

	public Collection getEvents(SCESession mySession) {
		return new ArrayList<Event>();
	}

	/** Hook to change the events before they are written. */
	public void updateEvents(Collection events, SCESession mySession) {
	}

	@Override
	public void handleRequest(IOutputGenerator generator, SCESession mySession) {
		generator.rootBegin(this);
		Collection events = (Collection) mySession.getProperty("dd.appdoc.completedevents");
		if (events == null)
			events = getEvents(mySession);
		for (Object event : events)
			((Event) event).generate(generator);
		generator.rootEnd(this);
	}
}
