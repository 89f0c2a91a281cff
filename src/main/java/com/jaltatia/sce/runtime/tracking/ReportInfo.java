/*
 * Sends report records to the session's report output. Instances store a type, level, transaction,
 * reason and variable, and report the variable's current value when tracked, while the static
 * alarm overloads report a reason and/or exception immediately. Every alarm uses "In Progress" in
 * the type position and an empty transaction name.
 */
package com.jaltatia.sce.runtime.tracking;

import com.jaltatia.sce.runtimecommon.IReportInfo;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class ReportInfo extends Trackable
{
    // -----------------------------------------------------
    //  Fields and Properties
    // -----------------------------------------------------
    private String transactionName;
    private String level;
    private String reason;
    private VariableName variableName;        
    private String type;
    
    // -----------------------------------------------------
    //  Methods
    // -----------------------------------------------------
    public ReportInfo(String type, String level, String transactionName, String reason, String variableName)
    {
        this.variableName = new VariableName(variableName);
        this.reason = reason;
        this.transactionName = transactionName;
        this.level = level;
        this.type = type;
    }

    public void trackItems(SCESession mySession) 
    {
        IReportInfo reportOutput = mySession.getReportOutput();
		
        StringBuffer variableValueBuf = new StringBuffer();
        formatVariable(mySession, variableName, variableValueBuf);
            
        reportOutput.report(level, type, transactionName, reason, variableName.toString(), variableValueBuf.toString());
    }

    public static void alarm(String level, String reason, Throwable t, SCESession session)
    {
        IReportInfo reportOutput = session.getReportOutput();
		
		StringBuffer buf = new StringBuffer();
		buf.append(reason);
		buf.append("\r\n");
		formatException(t, buf);

        // Arguments follow the order used in trackItems, so the exception's toString fills the
        // reason slot, "Exception stack trace" the variable-name slot, and the reason line plus
        // the formatted exception the value slot.
        reportOutput.report(level, "In Progress", "", t.toString(), "Exception stack trace", buf.toString());
    }
    
    /**
     * As in the overload above, t must not be null because its toString is called.
     */
    public static void alarm(String level, Throwable t, SCESession session)
    {
        IReportInfo reportOutput = session.getReportOutput();
			
		StringBuffer buf = new StringBuffer();
		formatException(t, buf);

        reportOutput.report(level, "In Progress", "", t.toString(), "Exception stack trace", buf.toString());
    }

    public static void alarm(String level, String reason, SCESession session)
    {
        IReportInfo reportOutput = session.getReportOutput();

		StringBuffer buf = new StringBuffer();
		// Only the reason is sent; the variable name and value slots stay empty.
		buf.append(reason);

        reportOutput.report(level, "In Progress", "", buf.toString(), "", "");
    }
}
