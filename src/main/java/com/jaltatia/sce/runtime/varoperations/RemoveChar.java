package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * RemoveChar removes all occurrences of a character from a string and stores
 * the result in the destination variable.
 * 
 */
public class RemoveChar extends AssignmentOperation {

	String destName;
	String sourceName;
	char removeChar;

	public RemoveChar(final String destName, final String sourceName,
			char removeChar) {
		this.destName = destName;
		this.sourceName = sourceName;
		this.removeChar = removeChar;
	}

	/**
	 * Removes all occurrences of the specified character from the string.
	 * Removal is case-sensitive.
	 * 
	 * @param value
	 * @param theChar
	 * @return
	 */
	private String removeChar(String value, char theChar) {
		StringBuffer buf = new StringBuffer();
		// Each UTF-16 char is compared exactly, so removing 'a' from "Banana" gives "Bnn".
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			if (c != theChar)
				buf.append(c);
		}

		return buf.toString();
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
            		"Removing char [" + removeChar + "] from [" + sourceName
					+ "] to [" + destName + "]");

		// Set the destination element to be REMOVECHAR(sourceName, char).
		IVariableField destField = mySession.getVariableField(new VariableName(
				destName));
		// The source is read and stripped before the assignment, so destName and sourceName may
		// name the same variable.
		final String value = removeChar(getStringValue(mySession,
				new VariableName(sourceName)), removeChar);
		destField.setValue(value);
	}
}
