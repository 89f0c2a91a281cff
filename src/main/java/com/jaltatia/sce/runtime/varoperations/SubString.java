package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Copies part of a source string. Start and length are each either fixed at construction or read
 * from a named variable on every evaluation.
 */
public class SubString extends AssignmentOperation 
{
	String destName;
	String sourceName;
	// Must be specified, or set to -1 if the startname is specified
	int start;

	// Must be specified, or set to -1 if the numName is specified
	int numChars;

	// set to null if start is specified
	String startName;
	
	// set to null if numChars is specified
	String numCharsName;

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the substring
	 * sourceName	- the name of the string variable to get the substring from
	 * start			- the 0 based start index of the starting position to create the substring from
	 * numChars			- the number of characters to copy (if -1 then copy the remaining characters)
	 */
	public SubString(String destName, String sourceName, int start, int numChars)
	{
		this.destName = destName;
		this.sourceName = sourceName;
		this.start = start;
		this.numChars = numChars;
		// A null name tells evaluate to use the literal value.
		this.startName = null;
		this.numCharsName = null;
	} 

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the substring
	 * sourceName	- the name of the string variable to get the substring from
	 * startName		- the name of the variable holding the 0 based start index
	 * numChars			- the number of characters to copy (if -1 then copy the remaining characters)
	 */
	public SubString(String destName, String sourceName, String startName, int numChars)
	{
		this.destName = destName;
		this.sourceName = sourceName;
		// -1 only fills the field. Evaluate replaces it with the value read from startName.
		this.start = -1;
		this.numChars = numChars;
		this.startName = startName;
		this.numCharsName = null;
	} 

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the substring
	 * sourceName	- the name of the string variable to get the substring from
	 * start			- the 0 based start index of the starting position to create the substring from
	 * numCharsName			- the name of the variable holding the number of characters to copy (if -1 then copy the remaining characters)
	 */
	public SubString(String destName, String sourceName, int start, String numCharsName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
		this.start = start;
		this.numChars = -1;
		this.startName = null;
		this.numCharsName = numCharsName;
	} 

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the string variable which will receive the substring
	 * sourceName	- the name of the string variable to get the substring from
	 * startName		- the name of the variable holding the 0 based start index
	 * numCharsName			- the name of the variable holding the number of characters to copy (if -1 then copy the remaining characters)
	 */
	public SubString(String destName, String sourceName, String startName, String numCharsName)
	{
		this.destName = destName;
		this.sourceName = sourceName;
		this.start = -1;
		this.numChars = -1;
		this.startName = startName;
		this.numCharsName = numCharsName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		IVariableField destField = mySession.getVariableField(new VariableName(destName));
		

		String value = getStringValue(mySession, new VariableName(this.sourceName));
		
		// Values read from variables overwrite start and numChars. Because the names stay set,
		// they are read again on each evaluation. parseInt throws NumberFormatException for
		// non-integer text, including the null marker.
		if (this.startName != null)
			this.start = Integer.parseInt(getStringValue(mySession, new VariableName(this.startName)));
		if (this.numCharsName != null)
			this.numChars = Integer.parseInt(getStringValue(mySession, new VariableName(this.numCharsName)));
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Substring [" + sourceName + "] to [" + destName + "] start [" + start + "] number of characters [" + this.numChars + "]");
    	}		
		
		
		// -1 copies to the end of the string. For "abcdef" with start 2, numChars 3 gives "cde"
		// and -1 gives "cdef". There is no clamping, so a start or an end beyond the length throws
		// StringIndexOutOfBoundsException.
		if (numChars == -1)
			value = value.substring(start);
		else
			value = value.substring(start, start + numChars);
		
		destField.setValue(value);		

	}

}
