package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.math.BigDecimal;

/**
 * Assigns the length of a string to a destination variable
 * 
 */
public class Length extends AssignmentOperation {

	/**
	 * This is the variable you store the result in
	 */
	String destName;

	/**
	 * sourceName - This is the string from which to get the length
	 */
	String sourceName;

	public Length(final String destName, final String sourceName) {
		this.destName = destName;
		this.sourceName = sourceName;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2, "Assiging length of [" + sourceName + "]"
                    + " to [" + destName + "]");

		IVariableField destField = mySession.getVariableField(new VariableName(
				destName));
		// The length is stored as a BigDecimal, so "hello" stores 5. It counts UTF-16 char units,
		// not code points.
		setField(destField, new BigDecimal(getStringValue(mySession,
				new VariableName(sourceName)).length()), false);
	}

}
