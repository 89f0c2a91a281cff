package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * In IndexOf, the substring searched for can be a fixed value or a variable. If
 * a variable is specified the value of the variable is used. The ‘From’
 * parameter can also be specified as a fixed value or a variable and defines
 * the zero-based offset within the string to start the search (inclusive). If
 * the substring is not found the result will be set to –1.
 * 
 */
public class IndexOf extends AssignmentOperation {

	String destName;
	String sourceName;
	String charStr;
	boolean strIsConstant;
	String fromName;
	boolean fromIsConstant;

	public IndexOf(final String destName, final String sourceName,
			final String charStr, final String fromName, boolean fromIsConstant) {
		// Without strIsConstant, charStr is taken as the literal search text.
		this(destName, sourceName, charStr, true, fromName, fromIsConstant);
	}

	public IndexOf(final String destName, final String sourceName,
			final String charStr, boolean strIsConstant, final String fromName,
			boolean fromIsConstant) {
		this.destName = destName;
		this.sourceName = sourceName;
		this.charStr = charStr;
		this.strIsConstant = strIsConstant;
		this.fromName = fromName;
		this.fromIsConstant = fromIsConstant;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
                    "IndexOf [" + (strIsConstant ? "\"" + charStr + "\"" : charStr) + "] in [" + sourceName + "] to [" + destName
                    + "]");

		IVariableField destField = mySession.getVariableField(new VariableName(
				destName));

		int fromIndex = 0;
		if (!fromIsConstant) {
			fromIndex = getIntValue(mySession, new VariableName(fromName));
		} else {
			// A constant From must be an integer literal. Integer.parseInt throws
			// NumberFormatException for anything else, such as 2.0.
			fromIndex = Integer.parseInt(fromName);
		}

		String searchString = charStr;
		if (!strIsConstant) {
			searchString = getStringValue(mySession, new VariableName(charStr));
		}

		final String value = getStringValue(mySession, new VariableName(
				sourceName));

		// String.indexOf treats a negative fromIndex as 0 and returns -1 when the start is past
		// the end. Example: "c" in "abcabc" from 3 gives 5.
		destField.setValue(value.indexOf(searchString, fromIndex));
	}

}
