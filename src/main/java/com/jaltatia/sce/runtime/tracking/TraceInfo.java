/*
 * Builds trace lines for the session's trace output and writes them only when that output exists
 * and application tracing is enabled. Instances hold a level, text and optional variable; when
 * tracked, they write a line prefixed with the session or channel id and the app and servlet
 * names. The static trace overloads write an id-prefixed reason and/or exception stack at once.
 */
package com.jaltatia.sce.runtime.tracking;

import com.jaltatia.sce.runtime.internal.Utils;
import com.jaltatia.sce.runtimecommon.ITraceInfo;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class TraceInfo extends Trackable
{
    // -----------------------------------------------------
    //  Fields and Properties
    // -----------------------------------------------------
    private int level;
    private String text;
    private VariableName variableName;
	
    // -----------------------------------------------------
    //  Methods
    // -----------------------------------------------------
    public TraceInfo(int level, String text, String varName)
    {
	this.level = level;
	this.text = text;

	// varName must be non-null because its length is read; an empty name means the line carries no
	// variable part.
	if(varName.length() > 0)
        {
            variableName = new VariableName(varName);
        }
	else
	    variableName = null;
    }

	  public void trackItems(SCESession mySession) 
	  {
		    ITraceInfo traceOutput = mySession.getTraceOutput();
		    
		    //again check to see if tracing is enabled.
		    if (traceOutput != null && mySession.isAppTraceEnabled())
		    {
		    	StringBuffer trackBuffer = new StringBuffer();
			    
			   	// Produces for example "session id:42 | myapp:MyServlet | text | var : value" when
			   	// all parts are present.
			   	trackBuffer.append(Utils.getID(mySession, true) + " | ");
			   	String appName = mySession.getAppName();
			   	//drop the leading slash of the context path
			   	if (appName.startsWith("/"))
			   		appName = appName.substring(1);
				trackBuffer.append(appName);
				trackBuffer.append(":");
				trackBuffer.append(mySession.getServlet().getServletName()); //short servlet name
				trackBuffer.append(" | ");
			   	
			    if (text != null){
			    	trackBuffer.append(text);
			    }
			    
			    // Without a variable the line ends right after the text.
			    if (variableName!=null){
			    	trackBuffer.append(" | ");
			    	trackBuffer.append(variableName);
			    	trackBuffer.append(" : ");
			    
			    	formatVariable(mySession, variableName, trackBuffer);
			    }
			    
			    traceOutput.writeln(level, trackBuffer.toString());
		    }
	  }

	public static void trace(int level, String reason, Exception e, SCESession session) {
		ITraceInfo traceOutput = session.getTraceOutput();
				
		StringBuffer trackBuffer = new StringBuffer();
		if (traceOutput != null && session.isAppTraceEnabled())
		{
			trackBuffer.append(Utils.getID(session, true) + " | ");
			// The reason goes on its own line and the exception output starts on the next,
			// separated by CRLF.
			trackBuffer.append(reason);
			
			//write a new line for better formatting
			trackBuffer.append("\r\n");
			
			formatException(e, trackBuffer);
			
			traceOutput.writeln(level, trackBuffer.toString());
		}
	}
	
	public static void trace(int level, Exception e, SCESession session) {
		ITraceInfo traceOutput = session.getTraceOutput();
				
		StringBuffer trackBuffer = new StringBuffer();
		if (traceOutput != null && session.isAppTraceEnabled())
		{
			trackBuffer.append(Utils.getID(session, true) + " | ");
			// No reason here, so the exception output follows the id prefix directly.
			formatException(e, trackBuffer);
			traceOutput.writeln(level, trackBuffer.toString());
		}
	}
	
	public static void trace(int level, String reason, SCESession session) {
		ITraceInfo traceOutput = session.getTraceOutput();
								
		StringBuffer trackBuffer = new StringBuffer();
		if (traceOutput != null && session.isAppTraceEnabled())
		{
			trackBuffer.append(Utils.getID(session, true) + " | ");
			trackBuffer.append(reason);
			traceOutput.writeln(level, trackBuffer.toString());
		}
	}
}
