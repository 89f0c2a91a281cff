package com.jaltatia.sce.runtime;

import java.util.ArrayList;
import java.util.List;

/** The transition to the next node, which may carry captured expressions. */
public class Goto implements IGenerator {
	private String next;
	private List<CaptureExpression> expressions;

	/**
	 * @param next the next node
	 * @param captures how many expressions will be captured with {@link #addExpression}
	 */
	public Goto(String next, int captures) {
		this.next = next;
		if (captures > 0)
			expressions = new ArrayList<CaptureExpression>(captures);
	}

	public void addExpression(CaptureExpression expression) {
		if (expressions == null)
			expressions = new ArrayList<CaptureExpression>();
		expressions.add(expression);
	}

	public String getNext() {
		return next;
	}

	/** @return the captured expressions, or null when there are none */
	public List<CaptureExpression> getExpressionList() {
		return expressions;
	}

	public void generate(IOutputGenerator generator) {
		if (expressions != null)
			for (CaptureExpression expression : expressions)
				expression.generate(generator);
		generator.gotoBegin(this);
		generator.gotoEnd(this);
	}
}
