/*
 * Models message number 53, which the server may send during authentication to show text to the
 * user; readFrom parses it from the payload after the type.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_BANNER (RFC 4252 section 5.4): the message, then a language tag.
 */
public class SshMsgUserauthBanner extends Message {

    public static final int TYPE = 53;

    private final String message;

    public SshMsgUserauthBanner(String message) {
        super(TYPE);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads only the message string; whatever follows it in the stream is not consumed here.
     */
    public static SshMsgUserauthBanner readFrom(InputStream in) throws IOException {
        return new SshMsgUserauthBanner(SshString.readStringFrom(in));
    }
}
