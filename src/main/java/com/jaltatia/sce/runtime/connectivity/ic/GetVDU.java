package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;

/**
 * Implementation of the VOX.getvdu message: reads one field of the call's VDU from IC and
 * returns its value as a String.
 */
public class GetVDU extends ICCommand {

    private static final String VOX_GETVDU_CMD = "VOX.getvdu";
    private static final String ERROR_PREAMBLE = "ICGetVDU:";

    String fieldName;

    public GetVDU(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Gets the command, e.g. [VOX.getvdu("V1","name")][42]
     */
    protected String getCommand(String reqID) {
        String vduId = SetVDU.getVDUID(session);
        if (vduId == null || vduId.length() == 0) {
            setError("No VDU ID");
            return null;
        }
        return "[" + VOX_GETVDU_CMD + "(\"" + vduId + "\",\"" + fieldName + "\")][" + reqID + "]";
    }

    protected String getErrorPreamble() {
        return ERROR_PREAMBLE;
    }

    /**
     * The reply is [VOX.getvdu("name","Ann")]: the value is what stands between the second pair
     * of quotes, commas included.
     */
    protected Object parseResponse(String response) throws SCERuntimeException {
        if (response.indexOf("ICC Error") == 0) {
            return null;
        }
        String head = "[" + VOX_GETVDU_CMD + "(\"" + fieldName + "\",\"";
        if (!response.startsWith(head) || !response.endsWith("\")]")) {
            setError(response);
            return null;
        }
        return response.substring(head.length(), response.length() - 3);
    }
}
