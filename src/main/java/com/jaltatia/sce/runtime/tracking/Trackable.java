package com.jaltatia.sce.runtime.tracking;

import com.jaltatia.sce.runtimecommon.Debugging;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Root class for all auto-tracking classes.
 */
public abstract class Trackable extends Debugging {

	/** Track items; override this in subclasses to create the appropriate displays. */
	public abstract void trackItems(SCESession session);
	
	/** append the full (pretty-printed) value of a variable to a string buffer */
	public void formatVariable(SCESession mySession, VariableName variableName, StringBuffer sb)
	{
		IVariable var = mySession.getVariable(variableName.getVarName());
		// Check for non-existent variables
		if(var == null)
			return;
		// There are two basic conditions to check for here:
		// 1) If the field name is null, check for complex. If complex, dump all
		//    fields, else dump the simple variable
		// 2) If the field name is not null, use it to create a variable field 
		//    then dump that
		if(variableName.getFieldName() == null)
		{
			if(var.isComplexVariable() == true)
			{
				IComplexVariable complex = var.getComplexVariable();
				String[] fields = complex.getFieldNames();
				for(int i = 0; i < fields.length; i++)
				{
					IVariableField field = mySession.getVariableField(variableName.getVarName(), fields[i]);	
					sb.append(field.getStringValue());
					// Colons go only between fields, so three fields give "a:b:c" with no trailing
					// colon, and a complex variable with no fields appends nothing.
					if(i != fields.length - 1)
						sb.append(":");
				}
			}
			else
			{
				IVariableField field = var.getSimpleVariable();
				sb.append(field.getStringValue());
			}
		}
		else
		{
			// With a field name given, the complex check is skipped and only that one field is
			// appended.
			IVariableField field = mySession.getVariableField(variableName);
			sb.append(field.getStringValue());
		}	
	}
	
	/** Utility method to convert an exception to a string */
	public static void formatException(Throwable e, StringBuffer sb)
	{
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(ba);
		ps.println(" EXCEPTION> ");
		e.printStackTrace(ps);
		// The PrintStream and toString() both use the platform default charset, so the stack trace
		// text comes back unchanged.
		sb.append(ba.toString());
		ps.close();
		try 
		{
			// Closing a ByteArrayOutputStream has no effect, so this IOException cannot actually
			// occur.
			ba.close();
		} 
		catch (IOException e1) 
		{
		}
	}
}
