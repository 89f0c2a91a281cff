/*
 * Helpers shared by the runtime: one trims a class name down to its simple part, and the other
 * picks an identifier for log lines from session variables, preferring the session id and falling
 * back to the channel.
 */
package com.jaltatia.sce.runtime.internal;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCESession;

/**
 *  Common utility methods.
 */
public class Utils
{
    public static String getDefaultName(Object obj)
    {
        String name = obj.getClass().getName();
        // Cuts at the last dot only, so "a.b.Foo" gives "Foo" and a nested "a.Outer$Inner" keeps
        // "Outer$Inner"; a class with no package is returned whole.
        int pos = name.lastIndexOf(".");
        if(pos != -1)
            name = name.substring(pos + 1);
        return name;
    }

    public static String getID(SCESession mySession, boolean getLabel)
    {
    	IVariableField idField = mySession.getVariableField("session", "sessionid");
        if (idField != null) {
	        if (idField.getStringValue().length() > 0)
	        {
	        	if (getLabel)
	        		return "session id:" + idField.getStringValue();
	        	else
	        		return idField.getStringValue();
	        }
        }
        // Reached when the session id field is absent or empty; an empty channel still counts as
        // found and yields "unknown" instead of falling through.
        idField = mySession.getVariableField("session", "channel");
        if (idField != null) {
	        if (idField.getStringValue().length() > 0)
	        {
	            if (getLabel)
	            	return "channel:" + idField.getStringValue();
	            else
	            	return idField.getStringValue(); 
	        } else {
		        if (getLabel)
		        	return "channel:unknown";
		        else
		        	return "unknown";
	        }
        }
        
        if (getLabel)
        	return "channel:unknown";
        else
        	return "unknown"; 
    }
    
}
