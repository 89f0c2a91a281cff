package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

/**
 * The 'Mod' operator returns the remainder of the division of one number by
 * another number where each number can be represented by a variable or a
 * constant, and stores the results in a variable.
 * 
 */
public class Mod extends Math {

	/**
	 * Constructs a new mod operation assignment with the specified properties.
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
	public Mod(final String destName, final String operand1,
			boolean op1IsConstant, final String operand2,
			boolean op2IsConstant) {
		super(destName, operand1, op1IsConstant, operand2, op2IsConstant);
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
		// MOD uses BigDecimal.remainder. The result takes the sign of the first operand (-7 mod 3
		// is -1), and a zero second operand throws ArithmeticException.
		super.evaluate(mySession, MOD);
	}
}
