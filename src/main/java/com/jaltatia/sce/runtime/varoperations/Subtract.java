package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;

/**
 * Will apply a subtraction operation on two variables, and the result will be put
 * into a destination variable.
 */
public class Subtract extends Math
{
	/**
	 * Constructor
	 * 
	 * The follwing rules must be followed:
	 * 
	 * - The destination variable is the only name
	 * - If the operand1 is a constant, then op1IsConstant must be true
	 * - If the operand2 is a constant, then op2IsConstant must be true
	 * 
	 */
	public Subtract(String destName, String operand1, boolean op1IsConstant, String operand2, boolean op2IsConstant)
	{
		super(destName, operand1, op1IsConstant, operand2, op2IsConstant);
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		// Math.evaluate does all operand reading and storing. This class only supplies operation
		// code 2.
		super.evaluate(mySession, SUB);
	}
}
