package com.jaltatia.sce.runtime;

/**
 * A form whose fields may be filled in any order, by its own grammars as well as theirs; like a
 * Form, it submits its fields to its next node.
 */
public class MixedInitiativeForm extends Form {
	/**
	 * @param name the form's id
	 * @param next the node that follows the form, or null
	 */
	public MixedInitiativeForm(String name, String next) {
		super(name, next);
	}

	@Override
	void begin(IOutputGenerator generator) {
		generator.mixedInitiativeFormBegin(this);
	}

	@Override
	void end(IOutputGenerator generator) {
		generator.mixedInitiativeFormEnd(this);
	}
}
