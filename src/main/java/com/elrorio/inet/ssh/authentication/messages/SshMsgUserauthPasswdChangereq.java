/*
 * Parses the server's request that the user change an expired password, keeping only its prompt
 * text.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_PASSWD_CHANGEREQ (RFC 4252 section 8): the prompt, then a language tag.
 */
public class SshMsgUserauthPasswdChangereq extends Message {

    /**
     * Number 60 is method specific in RFC 4252 and also used for the keyboard-interactive info
     * request, so it is registered only while a password request runs.
     */
    public static final int TYPE = 60;

    private final String prompt;

    public SshMsgUserauthPasswdChangereq(String prompt) {
        super(TYPE);
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public static SshMsgUserauthPasswdChangereq readFrom(InputStream in) throws IOException {
        return new SshMsgUserauthPasswdChangereq(SshString.readStringFrom(in));
    }
}
