package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;

/**
 * The Decrement subflow passes the name of the variable that should be
 * decremented. The value of this variable is decremented and the result is
 * assigned to the variable.
 * 
 */
public class Decrement extends AssignmentOperation {

	String destName; // Destination operand

	public Decrement(final String destName) {
		this.destName = destName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2, "Decrementing [" + destName
					+ "]");

		// The field is fetched from the same name that is read below, so the result overwrites the
		// variable it came from.
		IVariableField field = mySession.getVariableField(new VariableName(
				destName));

		BigDecimal value = getBigDecimalValue(mySession, new VariableName(
				destName));
		// BigDecimal subtraction keeps the scale of the stored value, so 2.50 becomes 1.50 and 0
		// becomes -1, with no rounding.
		value = value.subtract(new BigDecimal(1));
		// we need to set the field value as a constant since at this point we
		// have already determine what the value of the constant should be
		setField(field, value, false);
	}
}
