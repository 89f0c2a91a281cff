package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PromptFinder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A catch handler: the events it catches (names separated by blanks), the prompts it plays, the
 * actions it runs (an exit, a transfer) and the node it goes to.
 */
public class Event implements IGenerator {
	private String type;
	private String next;
	private Collection promptNames;
	private ArrayList<Action> actions = new ArrayList<Action>();

	/**
	 * @param type the event name
	 * @param next the next node, or null to stay
	 * @param promptNames the names of the prompts to play, or null
	 */
	public Event(String type, String next, Collection promptNames) {
		this.type = type;
		this.next = next;
		this.promptNames = promptNames;
	}

	public String getType() {
		return type;
	}

	/** Catches another event with the same handler. */
	public void addType(String another) {
		type = type + " " + another;
	}

	/** Adds an action the handler runs after its prompts. */
	public void addAction(Action action) {
		actions.add(action);
	}

	public void generate(IOutputGenerator generator) {
		SCESession mySession = generator.getMySession();
		generator.eventBegin(this, 1, true);
		if (promptNames != null)
			for (Object name : promptNames) {
				IRuntimePrompt prompt = PromptFinder.load((String) name, mySession.getCurrentLanguage(), mySession);
				prompt.updatePrompt(mySession);
				prompt.generate(generator);
			}
		generator.eventMiddle(this);
		for (Action action : actions)
			action.generate(generator);
		if (next != null)
			new Goto(next, 0).generate(generator);
		generator.eventEnd(this);
	}
}
