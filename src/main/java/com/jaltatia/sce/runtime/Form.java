package com.jaltatia.sce.runtime;

import java.util.ArrayList;

/**
 * A form: its items in order, then the transition to the next node. When the form holds fields,
 * the transition submits their values; the Submit is kept in the session as
 * "dd.form.completedsubmit" for the handlers that leave the form too.
 */
public class Form implements IGenerator {
	private String name;
	private String next;
	private ArrayList<IGenerator> items = new ArrayList<IGenerator>();

	/**
	 * @param name the form's id
	 * @param next the node that follows the form, or null
	 */
	public Form(String name, String next) {
		this.name = name;
		this.next = next;
	}

	public void add(IGenerator item) {
		items.add(item);
	}

	public String getName() {
		return name;
	}

	public void generate(IOutputGenerator generator) {
		Submit submit = null;
		if (next != null) {
			submit = new Submit(next);
			submit.setPost(true);
			submit.setEncodingType("multipart/form-data");
			for (IGenerator item : items)
				if (item instanceof Field)
					((Field) item).addToSubmitList(submit);
			generator.getMySession().setProperty("dd.form.completedsubmit", submit);
		}
		generator.formBegin(this);
		for (IGenerator item : items)
			item.generate(generator);
		if (submit != null) {
			generator.blockBegin();
			submit.generate(generator);
			generator.blockEnd();
		}
		generator.formEnd(this);
	}
}
