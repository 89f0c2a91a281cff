package com.jaltatia.sce.runtime.connectivity.ws;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Gives WSS4J the password of the Username Token user of a web service call. The password is
 * handed on in clear: WSS4J builds the digest itself when the password type is PasswordDigest.
 */
public class PWCallback implements CallbackHandler {

    private String userName;
    private String password;
    private boolean hashPassword;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHashPassword(boolean hashPassword) {
        this.hashPassword = hashPassword;
    }

    public boolean isHashPassword() {
        return hashPassword;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (!(callback instanceof WSPasswordCallback)) {
                throw new UnsupportedCallbackException(callback, "Unrecognized callback");
            }
            WSPasswordCallback pc = (WSPasswordCallback) callback;
            if (pc.getIdentifier() != null && pc.getIdentifier().equals(userName)) {
                pc.setPassword(password);
            }
        }
    }
}
