package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

/**
 * The divide operator divides one number by another number where each number
 * can be represented by a variable or a constant and stores the results in a
 * variable.
 * 
 */
public class Divide extends Math {

	/**
	 * Constructs a new divide operation assignment with the specified
	 * properties.
	 * 
	 * @param destName
	 *            - the destination variable/result variable
	 * @param operand1
	 *            - the name of the first operand
	 * @param op1IsConstant
	 *            - true if the first operand is a constant, false otherwise
	 * @param operand2
	 *            - the name of the second operand
	 * @param op2IsConstant
	 *            - true if the second operand is a constant, false otherwise
	 */
	public Divide(final String destName, final String operand1,
			boolean op1IsConstant, final String operand2,
			boolean op2IsConstant) {
		super(destName, operand1, op1IsConstant, operand2, op2IsConstant);
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
		// Parsing, tracing and storing all happen in Math.evaluate. DIV divides at scale 20 with
		// HALF_EVEN rounding, so 1 / 3 stores 0.33333333333333333333, and a zero divisor throws
		// ArithmeticException.
		super.evaluate(mySession, DIV);
	}

}
