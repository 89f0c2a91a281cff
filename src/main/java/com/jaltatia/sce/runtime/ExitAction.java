package com.jaltatia.sce.runtime;

/**
 * Leaves the application: in the flow a jump to a form written after the page body, which goes
 * to the default exit handler.
 */
public class ExitAction extends Action implements IGenerator, IPostGenerator {
	private String formName;

	public ExitAction(int opId, String countName) {
		super(opId, countName);
		formName = "EXIT" + (int) (Math.random() * 10000);
	}

	public String getFormName() {
		return formName;
	}

	public void generate(IOutputGenerator generator) {
		AppDocument.getPostGen(generator.getMySession()).add(this);
		generator.exitActionBegin(this, false);
		generator.exitActionEnd(this, false);
	}

	public void postGenerate(IOutputGenerator generator) {
		generator.exitActionBegin(this, true);
		generator.exitActionEnd(this, true);
	}
}
