/*
 * Evaluates a tree of boolean operations against a runtime session. AND and OR stop early, and NOT
 * negates its first operand.
 */
package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

/**
 * Combines expressions and other operations: AND and OR over their operands, NOT of the first.
 */
public class BooleanOperation implements IBooleanOperation
{
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NOT = 2;

	private final int operator;
	private final IBooleanOperation[] operands;

	public BooleanOperation(int operator, IBooleanOperation... operands)
	{
		this.operator = operator;
		this.operands = operands;
	}

	public boolean evaluate(IRuntimeSession session)
	{
		if (operator == NOT)
			return !operands[0].evaluate(session);
		// Returns at the first operand that decides the result. For OR over (false, true) it
		// returns true at the second operand. With no operands, AND gives true and OR gives false.
		for (IBooleanOperation operand : operands)
			if (operand.evaluate(session) == (operator == OR))
				return operator == OR;
		return operator == AND;
	}
}
