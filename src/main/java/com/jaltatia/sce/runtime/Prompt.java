package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/**
 * A prompt: its elements by level (count). Levels are played in turn, or one at random when the
 * order is {@link #RANDOM}. A generated prompt adds its elements in {@link #buildPrompt()} and
 * refreshes them in {@link #updatePrompt(SCESession)}.
 */
public class Prompt implements IRuntimePrompt {
	public static final int SEQUENTIAL = 1;
	public static final int RANDOM = 2;

	private String name;
	private int order;
	private boolean formPrompt = true;
	private TreeMap<Integer, ArrayList<PromptElement>> levels = new TreeMap<Integer, ArrayList<PromptElement>>();
	protected SCESession mySession;

	public Prompt(String name, int order) {
		this.name = name;
		this.order = order;
	}

	/** Adds an element to the given level. */
	public void add(int level, PromptElement element) {
		ArrayList<PromptElement> elements = levels.get(level);
		if (elements == null) {
			elements = new ArrayList<PromptElement>();
			levels.put(level, elements);
		}
		elements.add(element);
		element.mySession = mySession;
	}

	public void generate(IOutputGenerator generator) {
		if (order == RANDOM) {
			generator.promptRandomize(this);
			return;
		}
		boolean isSingle = levels.size() == 1;
		for (Integer level : levels.keySet()) {
			generator.promptBegin(this, level, isSingle);
			generator.promptMiddle(this, level, isSingle, false);
			generator.promptEnd(this, level, isSingle);
		}
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public int getNumLevels() {
		return levels.size();
	}

	public ArrayList getElements(int level) {
		ArrayList<PromptElement> elements = levels.get(level);
		return elements == null ? new ArrayList<PromptElement>() : elements;
	}

	public Collection getLevelNumbers() {
		return levels.keySet();
	}

	public void setSession(SCESession sess) {
		mySession = sess;
		for (ArrayList<PromptElement> elements : levels.values())
			for (PromptElement element : elements)
				element.mySession = sess;
	}

	public void updatePrompt(SCESession session) {
		setSession(session);
	}

	public void buildPrompt() {
	}

	public boolean isFormPrompt() {
		return formPrompt;
	}

	public void setFormPrompt(boolean formPrompt) {
		this.formPrompt = formPrompt;
	}
}
