package com.jaltatia.sce.runtime.internal;

import com.jaltatia.sce.runtime.IRuntimePrompt;
import com.jaltatia.sce.runtimecommon.SCESession;

/** Loads the application's prompts, the classes of the package flow.prompt. */
public class PromptFinder {
	private PromptFinder() {
	}

	/** @return a new prompt of that name, bound to the session and built */
	public static IRuntimePrompt load(String promptName, String language, SCESession mySession) {
		IRuntimePrompt prompt = (IRuntimePrompt) Finder.newInstance("flow.prompt." + promptName);
		prompt.setSession(mySession);
		prompt.buildPrompt();
		return prompt;
	}
}
