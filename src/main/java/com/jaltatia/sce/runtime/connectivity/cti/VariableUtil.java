/*
 * Reads session variables for the CTI operations. getVariableValue turns a VariableName into text
 * and logs a missing variable or field, so a missing name yields an empty string rather than an
 * error. getSessionVariable fetches a field of the variable named "session" and reports a missing
 * one through throwRTException.
 */
package com.jaltatia.sce.runtime.connectivity.cti;

import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.LoggerUtil;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class VariableUtil{
	/**
	 * A simple variable gives its own string value. A complex one gives the field named by
	 * varName.getFieldName(). Trace level 3 marks the missing cases and level 1 the value found.
	 */
	public static String getVariableValue(SCESession session, VariableName varName) { 
		IVariable variable = session.getVariable(varName.toString());
		if(variable == null) {
			LoggerUtil.writeTrace(session, 3,"VariableUtil.getVariableValue: No session variable with name " + varName + " exists");
			return "";
		}
		
		String value = "";
		if(variable.isSimpleVariable()) {
			value = variable.getSimpleVariable().getStringValue();
		}
		else {
			IVariableField varField = variable.getComplexVariable().getField(varName.getFieldName());
			if(varField != null) {
				value = varField.getStringValue();
			}
			else {
				LoggerUtil.writeTrace(session,3,"VariableUtil.getVariableValue: No complex variable field named " + varName + " exists");
			}
		}

   		LoggerUtil.writeTrace(session,1,"VariableUtil.getVariableValue: Variable value is " + value);   					
   		
		return value;
	}
	
	/**
	 * Looks up field name of the session's "session" variable; a null result is reported via
	 * throwRTException.
	 */
	public static IVariableField getSessionVariable(SCESession session, String name) {
		IVariableField varField = session.getVariableField("session", name);
		if (varField == null) {
			session.throwRTException("ExtensionProvider.getExtension: Unable to get session variable named " + name);
		}
		return varField;
	}
}
