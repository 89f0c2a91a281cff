/*
 * Writes a menu: loads its prompts for the session's language, then writes those prompts and each
 * choice, in order, between menuBegin and menuEnd.
 */
package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;

/** A menu: its prompts and the choices it offers. */
public class Menu extends InputCommon {
	private Collection<Choice> choices = new ArrayList<Choice>();

	public Menu(String name, Collection<Choice> choices, Collection promptNames) {
		// Passes no grammars, and generate loads only the prompts.
		super(name, null, promptNames);
		if (choices != null)
			this.choices = choices;
	}

	public void generate(IOutputGenerator generator) {
		loadPrompts(generator.getMySession());
		generator.menuBegin(this, prompts, choices);
		genPrompts(generator);
		for (Choice choice : choices)
			choice.generate(generator);
		generator.menuEnd(this, choices);
	}
}
