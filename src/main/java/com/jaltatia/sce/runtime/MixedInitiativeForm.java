package com.jaltatia.sce.runtime;

import java.util.ArrayList;

/** A form whose fields may be filled in any order. */
public class MixedInitiativeForm implements IGenerator {
	private ArrayList<IGenerator> items = new ArrayList<IGenerator>();

	public void add(IGenerator item) {
		items.add(item);
	}

	public void generate(IOutputGenerator generator) {
		generator.mixedInitiativeFormBegin(this);
		for (IGenerator item : items)
			item.generate(generator);
		generator.mixedInitiativeFormEnd(this);
	}
}
