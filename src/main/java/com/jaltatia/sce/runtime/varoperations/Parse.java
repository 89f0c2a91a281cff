package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.util.StringTokenizer;

/**
 * The 'Parse' subflow inserts substrings (tokens) into a collection. The source
 * string is searched for separator characters (as supplied by the parameter)
 * and substrings are created as the string is traversed.
 * 
 */
public class Parse extends AssignmentOperation {

	String destName;
	String sourceName;
	String separatorChar;
	boolean includeEmptyStrings;

	public Parse(final String destName, final String sourceName,
			final String separatorChar, final boolean includeEmptyStrings) {
		this.destName = destName;
		this.sourceName = sourceName;
		this.separatorChar = separatorChar;
		this.includeEmptyStrings = includeEmptyStrings;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {

        if (mySession.isTraceEnabled())
            mySession.getTraceOutput().writeln(2,
            		"Parsing [" + sourceName + "] to [" + destName
					+ "] with separatorChar [" + separatorChar + "]");

		// returnDelims is true so separators come back as tokens. Without them, consecutive
		// separators could not be detected. Each character of separatorChar counts as a separator.
		StringTokenizer strTok = new StringTokenizer(
				getStringValue(mySession, new VariableName(sourceName)),
				separatorChar, true);

		IVariable destVar = mySession.getVariable(destName);
		if (!destVar.isCollection()) {
			destVar.addCollection();
		}
		ICollection collection = destVar.getCollection();
		IVariableField field = destVar.getSimpleVariable();

		// Earlier contents are discarded. Each element is built by setting the simple field and
		// then appending.
		collection.removeAll();

		// We have to track this for the special case where empty parses are
		// to be included AND sequential separator chars occur.
		boolean lastWasSeparatorChar = false;

		while (strTok.hasMoreElements()) {
			String value = strTok.nextToken();
			// If this is not a separator char, set it as a collection element.
			if (separatorChar.indexOf(value) == -1) {
				field.setValue(value);
				collection.append();
				lastWasSeparatorChar = false;
				continue;
			}

			// Else, check to see if last was also a separator char. If so,
			// append an empty elm.
			if (lastWasSeparatorChar && includeEmptyStrings) {
				field.setValue("");
				collection.append();
			}

			lastWasSeparatorChar = true;
		}

		// reset then next leaves the position on the first element. An empty result stays at the
		// reset position.
		collection.reset(); // Reset the collection to the beginning.

		// Move to the first element if we have anything in the parse list.
		if (collection.size() > 0) {
			collection.next(); // Move us to the first element in the collection.
		}
	}
}
