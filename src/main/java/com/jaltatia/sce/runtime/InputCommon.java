package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.PromptFinder;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Common part of the input items (field, record, menu, transfer): a name, the grammars and the
 * prompts, loaded for the session's language when the item is written.
 */
public abstract class InputCommon implements IGenerator {
	String name;
	Collection grammarInfos;
	Collection promptNames;
	/** the loaded prompts (Prompt objects) */
	protected Collection prompts = new ArrayList<IRuntimePrompt>();
	protected Collection<IRuntimeGrammar> grammars = new ArrayList<IRuntimeGrammar>();

	/**
	 * @param name the item's name
	 * @param grammarInfos the grammars (IRuntimeGrammar objects), or null
	 * @param promptNames the names of the prompts, or null
	 */
	public InputCommon(String name, Collection grammarInfos, Collection promptNames) {
		this.name = name;
		this.grammarInfos = grammarInfos;
		this.promptNames = promptNames;
	}

	public String getName() {
		return name;
	}

	public Collection<IRuntimeGrammar> getGrammars() {
		return grammars;
	}

	void loadPrompts(SCESession mySession) {
		prompts = new ArrayList<IRuntimePrompt>();
		if (promptNames == null)
			return;
		for (Object promptName : promptNames) {
			IRuntimePrompt prompt = PromptFinder.load((String) promptName, mySession.getCurrentLanguage(), mySession);
			prompt.updatePrompt(mySession);
			prompts.add(prompt);
		}
	}

	void loadGrammars(SCESession mySession) {
		grammars = new ArrayList<IRuntimeGrammar>();
		if (grammarInfos == null)
			return;
		for (Object info : grammarInfos) {
			IRuntimeGrammar grammar = (IRuntimeGrammar) info;
			grammar.updateGrammar(mySession);
			grammars.add(grammar);
		}
	}

	void genPrompts(IOutputGenerator generator) {
		for (Object prompt : prompts)
			((IRuntimePrompt) prompt).generate(generator);
	}

	void genGrammars(IOutputGenerator generator) {
		for (IRuntimeGrammar grammar : grammars)
			if (grammar.isEnabled())
				grammar.generate(generator);
	}
}
