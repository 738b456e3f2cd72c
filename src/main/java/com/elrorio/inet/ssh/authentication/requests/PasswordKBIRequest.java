/*
 * Keyboard-interactive request that UserDataBasedRequest uses as a fallback; each server prompt
 * message is answered with one copy of the password per prompt.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoResponse;
import com.elrorio.inet.ssh.transport.Message;

/**
 * Keyboard-interactive authentication (RFC 4256) that answers every prompt with the user's
 * password.
 */
class PasswordKBIRequest extends AbstractKBIRequest {

    PasswordKBIRequest() {
    }

    /**
     * Copy constructor behind clone, passing the copied state on to AbstractKBIRequest.
     */
    PasswordKBIRequest(PasswordKBIRequest r) {
        super(r);
    }

    public Object clone() {
        return new PasswordKBIRequest(this);
    }

    /**
     * Zero prompts give an empty response; the user's password is read once for each prompt.
     */
    protected Message processServerRequest(SshMsgUserauthInfoRequest request) {
        String[] responses = new String[request.getPrompts().length];
        for (int i = 0; i < responses.length; i++)
            responses[i] = user.getPassword();
        return new SshMsgUserauthInfoResponse(responses);
    }
}
