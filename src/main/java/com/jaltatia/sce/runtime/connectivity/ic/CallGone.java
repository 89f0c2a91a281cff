package com.jaltatia.sce.runtime.connectivity.ic;

import com.jaltatia.sce.runtimecommon.SCERuntimeException;


/**
 * Implementation of the VOX.callgone message: tells IC that the call with the given VDU id has
 * ended. Sent by ICSessionEndListener when the session ends.
 */
public class CallGone extends ICCommand {

    private static final String VOX_CALLGONE_CMD = "VOX.callgone";
    private static final String ERROR_PREAMBLE = "ICCallGone:";

    String VDUID;

    /**
     * @param VDUID VDU id of the call that ended
     */
    public CallGone(String VDUID) {
        this.VDUID = VDUID;
    }

    /**
     * Gets the command, e.g. [VOX.callgone("V1")][42]
     */
    protected String getCommand(String reqID) {
        return "[" + VOX_CALLGONE_CMD + "(\"" + VDUID + "\")][" + reqID + "]";
    }

    protected String getErrorPreamble() {
        return ERROR_PREAMBLE;
    }

    /**
     * The reply echoes the VDU id, e.g. [VOX.callgone("V1")]; anything else is an error.
     */
    protected Object parseResponse(String response) throws SCERuntimeException {
        checkEcho(response, VDUID);
        return null;
    }
}
