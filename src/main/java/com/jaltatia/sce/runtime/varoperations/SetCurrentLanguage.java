/*
 * Switches the session's current language to a literal given at construction or to the string
 * value of a named variable read at evaluation time. The session passed to evaluate must be an
 * SCESession, because the final step casts to it.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * Used to change the runtime from using one language for its elements to using a
 * different one.
 *
 *
 */
public class SetCurrentLanguage extends AssignmentOperation {
	private final String language;
	private final boolean languageIsConstant;

	public SetCurrentLanguage(final String language, final boolean languageIsConstant) {
		this.language = language;
		this.languageIsConstant = languageIsConstant;
	}

	@Override
	public void evaluate(IRuntimeSession mySession) {
		String newLanguage;

		// A constant is used as written, with no variable lookup.
		if(languageIsConstant) {
			if(mySession.isTraceEnabled())
				mySession.getTraceOutput().writeln(2, "Setting current language [" + language + "].");
			newLanguage = language;
		}
		else {
			final VariableName langVarName = new VariableName(language);
			final IVariableField langVar = mySession.getVariableField(langVarName);
			// A missing variable is reported through the session's throwRTException.
			if(langVar == null) {
				mySession.throwRTException("Set current language references variable that does not exist: [" + language + "]");
			}

			// The variable is read on each evaluate call, so changes to it show on the next call.
			newLanguage = langVar.getStringValue();
			if(mySession.isTraceEnabled())
				mySession.getTraceOutput().writeln(2, "Setting current language [" + newLanguage + "] from variable [" + language + "].");

		}

		((SCESession)mySession).setCurrentLanguage(newLanguage);
	}
}
