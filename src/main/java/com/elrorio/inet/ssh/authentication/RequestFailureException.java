package com.elrorio.inet.ssh.authentication;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;

/**
 * The server refused the request; the message is the list of the methods that can continue.
 */
public class RequestFailureException extends AuthenticationException {

    public RequestFailureException(SshMsgUserauthFailure failure) {
        super(failure.getAuthentications());
    }

    /** @return true if the server lets the authentication continue with this method */
    public boolean canContinue(String method) {
        // Commas around both sides match whole names: "publickey,password" continues "password"
        // but not "pass".
        return ("," + getMessage() + ",").indexOf("," + method + ",") >= 0;
    }
}
