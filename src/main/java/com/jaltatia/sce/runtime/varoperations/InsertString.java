package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The function insertstring gets three parameters i.e. a string variable, a
 * value and an index. The given "value" can be a string constant or a variable
 * who's data type is coerced to string (converted into string.) The function
 * shall insert the "value" into the string variable passed at the given "index"
 * and return it in the string variable.
 * 
 * If index is negative or not specified, then the default value for index is
 * zero–the value shall be inserted at the beginning of the string variable.
 * 
 * If index >= strlen of string variable then value shall be appended to the
 * existing string stored in the string variable.
 * 
 * In case the index is not numeric, an SCERuntimeException is thrown.
 * 
 */
public class InsertString extends AssignmentOperation {

	String destName;
	String sourceName;
	boolean sourceIsConst;
	String index;
	boolean indexIsConst;

	/**
	 * Create a new InsertString operation.
	 * 
	 * @param destName
	 *            - The destination variable which you want rebuilt.
	 * @param sourceName
	 *            - the source string variable or String constant where the
	 *            characters are fished out for the destination string variable.
	 * @param sourceIsConst
	 *            - True if the source is a String constant.
	 * @param index
	 *            - the index where you want the characters to start being
	 *            appended.
	 * @param indexIsConst
	 *            - True if the index is a constant.
	 */
	public InsertString(final String destName, final String sourceName,
			boolean sourceIsConst, final String index, boolean indexIsConst) {
		this.destName = destName;
		this.sourceName = sourceName;
		this.sourceIsConst = sourceIsConst;
		this.index = index;
		this.indexIsConst = indexIsConst;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
		// Get the destination variable into our working value.
		final IVariableField destField = mySession
				.getVariableField(new VariableName(destName));

		// The current destination value is the base string. The insert goes into this working
		// copy, which is written back whole at the end.
		final StringBuilder value = new StringBuilder(destField.getStringValue());

		// Make sure we get the string to insert.
		String insert = sourceName;
		if (!sourceIsConst) {
			insert = getStringValue(mySession, new VariableName(sourceName));
		}

		// Now make sure we get the offset.
		int offset = 0;
		// A null index leaves offset at 0, so the text is prepended.
		if (index != null) {
			String indexText = index;
			// A variable index is read as a string and then parsed. A variable holding 2.0
			// therefore fails the same way a constant would.
			if (!indexIsConst) {
				indexText = getStringValue(mySession, new VariableName(index));
			}

			// Non-numeric text surfaces as an SCERuntimeException with the parse error as its
			// cause, not as a raw NumberFormatException.
			try {
				offset = Integer.parseInt(indexText);
			} catch (NumberFormatException e) {
				throw new SCERuntimeException("Invalid index/offset value for InsertString operation.  Value must be a number!", e);
			}

			if (offset < 0) {
                if (mySession.isTraceEnabled())
                    mySession.getTraceOutput()
								.writeln(3,
										"Insert index cannot be < 0; changed value to be 0");
				offset = 0;
			}

			// Clamping to the length turns an out-of-range index into an append. Inserting "X"
			// into "abc" at 7 gives "abcX", and at 1 gives "aXbc".
			if (offset >= value.length()) {
                if (mySession.isTraceEnabled())
                    mySession
							.getTraceOutput()
							.writeln(
									3,
									"Insert index cannot be greater than the length of the source string; value will be appended.");
				offset = value.length();
			}
		}

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
					"Insert [" + insert + "] in [" + destName
							+ "] at offset [" + offset + "]");

		// offset is within 0..length here, so StringBuilder.insert cannot throw for range.
		value.insert(offset, insert);

		// Do the set of our destvar.
		destField.setValue(value.toString());
	}
}
