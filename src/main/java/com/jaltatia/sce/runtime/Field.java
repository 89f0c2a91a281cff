package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A field that collects one input. Its results are kept in the page variables
 * &lt;name&gt;___value, ___confidence, ___utterance, ___inputmode, ___interpretation,
 * ___noinputcount, ___nomatchcount and ___&lt;slot&gt;, which the form submits.
 */
public class Field extends InputCommon {
	private static final String[] RESULTS = { "value", "confidence", "utterance", "inputmode",
			"interpretation", "noinputcount", "nomatchcount" };

	private ArrayList<Event> events = new ArrayList<Event>();
	private boolean recordUtterance;
	private int nBest = 1;
	private boolean captureMark;

	public Field(String name, Collection grammarInfos, Collection promptNames) {
		super(name, grammarInfos, promptNames);
	}

	public void addEvent(Event event) {
		events.add(event);
	}

	public void generate(IOutputGenerator generator) {
		loadPrompts(generator.getMySession());
		loadGrammars(generator.getMySession());
		generator.fieldBegin(this, prompts);
		genPrompts(generator);
		genGrammars(generator);
		for (Event event : events)
			event.generate(generator);
		generator.fieldEnd(this);
	}

	/** Adds the names of this field's results to the submit's namelist. */
	void addToSubmitList(Submit submit) {
		for (String result : RESULTS)
			submit.addToSubmitList(name + "___" + result);
		for (String slot : getUniqueColNames())
			submit.addToSubmitList(name + "___" + slot);
	}

	/** @return the slot names of the field's grammars, each once */
	public Collection<String> getUniqueColNames() {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		if (grammarInfos != null)
			for (Object grammar : grammarInfos)
				if (((IRuntimeGrammar) grammar).getColumnIds() != null)
					names.addAll(((IRuntimeGrammar) grammar).getColumnIds());
		return names;
	}

	public boolean isRecordUtterance() {
		return recordUtterance;
	}

	public void setRecordUtterance(boolean recordUtterance) {
		this.recordUtterance = recordUtterance;
	}

	public int getNBest() {
		return nBest;
	}

	public void setNBest(int nBest) {
		this.nBest = nBest;
	}

	public boolean isCaptureMark() {
		return captureMark;
	}

	public void setCaptureMark(boolean captureMark) {
		this.captureMark = captureMark;
	}
}
