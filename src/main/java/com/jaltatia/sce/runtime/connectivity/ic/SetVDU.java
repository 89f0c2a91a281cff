package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;


/**
 * Implementation of the VOX.setvdu message: writes one field of the call's VDU on IC. The VDU id
 * is read from the session variable vdu:id (or vdu_cache:id), which NewCall fills.
 */
public class SetVDU extends ICCommand {

    private static final String VOX_SETVDU_CMD = "VOX.setvdu";
    private static final String ERROR_PREAMBLE = "ICSetVDU:";

    String fieldName;
    String value;

    public SetVDU(String fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    /**
     * The VDU id of the session's call, "" when no call was started, null without a VDU variable.
     */
    public static String getVDUID(SCESession session) {
        IVariableField field = session.getVariableField("vdu", "id");
        if (field == null) {
            field = session.getVariableField("vdu_cache", "id");
        }
        return field == null ? null : field.getStringValue();
    }

    /**
     * Gets the command, e.g. [VOX.setvdu("V1","name","Ann")][42]
     */
    protected String getCommand(String reqID) {
        String vduId = getVDUID(session);
        if (vduId == null || vduId.length() == 0) {
            setError("No VDU ID");
            return null;
        }
        return "[" + VOX_SETVDU_CMD + "(\"" + vduId + "\",\"" + fieldName + "\",\"" + value + "\")][" + reqID + "]";
    }

    protected String getErrorPreamble() {
        return ERROR_PREAMBLE;
    }

    /**
     * The reply echoes the field name, e.g. [VOX.setvdu("name")]; anything else is an error.
     */
    protected Object parseResponse(String response) throws SCERuntimeException {
        checkEcho(response, fieldName);
        return null;
    }
}
