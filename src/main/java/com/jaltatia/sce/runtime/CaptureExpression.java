package com.jaltatia.sce.runtime;

/** A page expression whose value is sent, under a name, with the next transition. */
public class CaptureExpression implements IGenerator {
	private String submitName;
	private String expression;

	public CaptureExpression(String submitName, String expression) {
		this.submitName = submitName;
		this.expression = expression;
	}

	public String getSubmitName() {
		return submitName;
	}

	public String getExpression() {
		return expression;
	}

	public void generate(IOutputGenerator generator) {
		generator.captureExpressionBegin(this);
		generator.captureExpressionEnd(this);
	}
}
