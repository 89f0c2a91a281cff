package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Common code for all of the various mathematic operations, which the concrete
 * Math operations inherit from.
 * 
 */
public abstract class Math extends AssignmentOperation {

	/**
	 * Operation codes that the concrete subclasses pass to evaluate(IRuntimeSession, int).
	 */
	static final int ADD = 1;
	static final int SUB = 2;
	static final int MUL = 3;
	static final int DIV = 4;
	static final int MOD = 5;

	/**
	 * This is the variable you store the result in
	 */
	String destName;
	/**
	 * This is the first value for the operation
	 */
	String operand1;
	/**
	 * If this is set to true, operand1 is a constant value rather than a
	 * variable name
	 */
	boolean op1ISConstant;
	/**
	 * This is the second value for the operation
	 */
	String operand2;
	/**
	 * If this is set to true, operand2 is a constant value rather than a
	 * variable name
	 */
	boolean op2ISConstant;

	/**
	 * Constructs a new math operation for the specified props
	 * 
	 * @param destName
	 * @param operand1
	 * @param op1IsConstant
	 * @param operand2
	 * @param op2IsConstant
	 */
	public Math(final String destName, final String operand1,
			boolean op1IsConstant, final String operand2,
			boolean op2IsConstant) {

		this.destName = destName;
		this.operand1 = operand1;
		this.op1ISConstant = op1IsConstant;
		this.operand2 = operand2;
		this.op2ISConstant = op2IsConstant;
	}

	/*
	 * Division uses a scale of 20 with HALF_EVEN rounding.
	 */
	public void evaluate(IRuntimeSession mySession, int op) {
		// Starts at 0, so a code that matches no case below stores 0.
		BigDecimal result = new BigDecimal(0);

        if (mySession.isTraceEnabled()) {
			StringBuffer sb = new StringBuffer();
			switch (op) {
			case ADD:
				sb.append("Adding [");
				break;
			case SUB:
				sb.append("Subtracting [");
				break;
			case MUL:
				sb.append("Multiplying [");
				break;
			case DIV:
				sb.append("Dividing [");
				break;
			case MOD:
				sb.append("Modulus [");
				break;
			}

			sb.append(operand1);
			sb.append("] and [");
			sb.append(operand2);
			sb.append("] to [");
			sb.append(destName);
			sb.append("]");
            mySession.getTraceOutput().writeln(2, sb.toString());
		}

		BigDecimal value1;
		if (op1ISConstant) {
			// Constants go straight to the BigDecimal string constructor. They must be plain
			// decimal text such as 12.5 or 1E3, or NumberFormatException is thrown.
			value1 = new BigDecimal(operand1);
		} else {
            value1 = getBigDecimalValue(mySession, new VariableName(operand1));
        }
		BigDecimal value2;
		if (op2ISConstant) {
			value2 = new BigDecimal(operand2);
		} else {
			value2 = getBigDecimalValue(mySession, new VariableName(operand2));
		}

		switch (op) {
		case ADD:
			result = value1.add(value2);
			break;
		case SUB:
			result = value1.subtract(value2);
			break;
		case MUL:
			result = value1.multiply(value2);
			break;
		case DIV:
			// Scale 20 with HALF_EVEN: 2 / 3 gives 0.66666666666666666667. A zero divisor throws
			// ArithmeticException.
			result = value1.divide(value2, 20, RoundingMode.HALF_EVEN);
			break;
		case MOD:
			// remainder keeps the sign of value1, so -7 mod 3 gives -1 and 7 mod -3 gives 1. A
			// zero divisor throws ArithmeticException.
			result = value1.remainder(value2);
		}

		IVariableField field = mySession.getVariableField(new VariableName(
				destName));
		setField(field, result, true);
	}
}
