package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

import java.util.StringTokenizer;

/**
 * Implementation of VOX.Alarm connectivity messages. This class is used to establish a
 * connection to IC for the purposes of logging alarms.
 *
 *
 */
public class Alarm extends ICCommand {
    
    private static final String VOX_ALARM_CMD = "VOX.alarm";
    private static final String ERROR_PREAMBLE = "ICAlarm:";
    
    
    String alarmName;
    String alarmType;
    String alarmDescription;
    
    /**
     * Constructor used for creating a new VOX.alarm command
     * @param alarmName Name of alarm
     * @param alarmDescription Description of alarm
     * @param alarmType Alarm type
     */
    public Alarm(String alarmName, String alarmDescription, String alarmType) {
        super();
        this.alarmName = alarmName;
        this.alarmType = alarmType;
        this.alarmDescription = alarmDescription;
    }
    
    /**
     * Gets VOX Alarm command string
     * @param reqID unique id
     * @return vox command
     */
    protected String getCommand(String reqID) {
        
        // Produces e.g. [VOX.alarm("n","t","d")][42]. Fields go in the order name, type,
        // description, unlike the constructor order. Values are inserted without escaping.
        return new String("[" + VOX_ALARM_CMD +
                "(\"" + alarmName + "\"" + "," +
                "\"" + alarmType + "\"" + "," +
                "\"" + alarmDescription + "\"" +
                ")]" +
                "[" + reqID + "]");
    }
    
    /**
     * Gets preamble string to prefix to any error messages
     * @return error preamble
     */
    protected String getErrorPreamble() {
        return ERROR_PREAMBLE;
    }
    
    /**
     * Parses Alarm command response
     * @param response Raw response string
     */
    protected Object parseResponse(String response) throws SCERuntimeException {
        String error = "";
        // Splits on the characters [ ( , and ). For [VOX.alarm("n")] the tokens are VOX.alarm and
        // "n".
        StringTokenizer st = new StringTokenizer(response, "[(,)]");
        
        // skip 1st token
        if(st.hasMoreTokens()) {
            st.nextToken();
        } 
        // get 2nd token (the alarm name on success, otherwise the error)
        if(st.hasMoreTokens()) {
            error = st.nextToken();
        }
        String retAlarmName = error.replaceAll("\"","");
        // Any mismatch, including an empty response, becomes an error through setError, which may
        // throw. The method always returns null.
        if(retAlarmName.compareTo(alarmName) != 0)
            setError(error.replaceAll("\"", ""));
        
        return null;
    }
}
