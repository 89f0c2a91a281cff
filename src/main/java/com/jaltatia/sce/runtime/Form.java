package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PromptFinder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;

/**
 * A form: its items in order, then a block with its prompts and the transition to the next node.
 * When the form has a next, the transition submits the results of its fields, records and
 * transfers; while its items are written, the Submit (or null) is kept in the session as
 * "dd.form.completedsubmit" for the handlers that leave the form too.
 */
public class Form implements IGenerator {
	private String name;
	private String next;
	private ArrayList<IGenerator> items = new ArrayList<IGenerator>();
	private ArrayList<String> promptNames = new ArrayList<String>();

	/**
	 * @param name the form's id
	 * @param next the node that follows the form, or null
	 */
	public Form(String name, String next) {
		this.name = name;
		this.next = next;
	}

	/** Adds an item: a field, record, transfer or other element, or a grammar of the whole form. */
	public void add(IGenerator item) {
		items.add(item);
	}

	/** Adds a prompt played after the items, before the transition. */
	public void addPrompt(String promptName) {
		promptNames.add(promptName);
	}

	public String getName() {
		return name;
	}

	public void generate(IOutputGenerator generator) {
		SCESession mySession = generator.getMySession();
		Submit submit = null;
		if (next != null) {
			submit = new Submit(next);
			submit.setPost(true);
			submit.setEncodingType("multipart/form-data");
			for (IGenerator item : items)
				if (item instanceof Field)
					((Field) item).addToSubmitList(submit);
				else if (item instanceof Record)
					((Record) item).addToSubmitList(submit);
				else if (item instanceof Transfer)
					submit.addToSubmitList(((Transfer) item).getName() + "___value");
		}
		mySession.setProperty("dd.form.completedsubmit", submit);
		begin(generator);
		for (IGenerator item : items) {
			if (item instanceof IRuntimeGrammar)
				((IRuntimeGrammar) item).updateGrammar(mySession);
			item.generate(generator);
		}
		mySession.removeProperty("dd.form.completedsubmit");
		if (submit != null || !promptNames.isEmpty()) {
			generator.blockBegin();
			for (String promptName : promptNames) {
				IRuntimePrompt prompt = PromptFinder.load(promptName, mySession.getCurrentLanguage(), mySession);
				prompt.updatePrompt(mySession);
				prompt.generate(generator);
			}
			if (submit != null)
				submit.generate(generator);
			generator.blockEnd();
		}
		end(generator);
	}

	/** Opens the form; a mixed-initiative form opens its own kind. */
	void begin(IOutputGenerator generator) {
		generator.formBegin(this);
	}

	void end(IOutputGenerator generator) {
		generator.formEnd(this);
	}
}
