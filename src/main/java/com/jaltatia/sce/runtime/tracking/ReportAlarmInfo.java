/*
 * Captures an alarm's level, reason and one session variable at construction. On trackItems it
 * sends them, with the variable's formatted current value, to the session's report output, passing
 * along whether the alarm should be logged.
 */
package com.jaltatia.sce.runtime.tracking;

import com.jaltatia.sce.runtimecommon.IReportInfo;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

public class ReportAlarmInfo extends Trackable
{
    // -----------------------------------------------------
    //  Fields and Properties
    // -----------------------------------------------------
    private String level;
    private String reason;
    private VariableName variableName;
        
        
    private final boolean logAlarm;
    // -----------------------------------------------------
    //  Methods
    // -----------------------------------------------------
    public ReportAlarmInfo(String level, String reason, String variableName, boolean logAlarm)
    {
        this.logAlarm = logAlarm;
        this.variableName = new VariableName(variableName);
        this.reason = reason;
        this.level = level;
    }

    public void trackItems(SCESession mySession) 
    {
        IReportInfo reportOutput = mySession.getReportOutput();

        // The variable's value is read from the session at tracking time, not when the alarm was
        // built.
        StringBuffer varsBuf = new StringBuffer();
        formatVariable(mySession, variableName, varsBuf);
            
        reportOutput.reportAlarm(level, reason, variableName.toString(), varsBuf.toString(), logAlarm);
    }

}
