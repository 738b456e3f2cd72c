/*
 * Server's notice that authentication succeeded; it has no fields after the type, so readFrom
 * reads nothing from the stream.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_SUCCESS (RFC 4252 section 5.1).
 */
public class SshMsgUserauthSuccess extends Message {

    public static final int TYPE = 52;

    public SshMsgUserauthSuccess() {
        super(TYPE);
    }

    public static SshMsgUserauthSuccess readFrom(InputStream in) {
        return new SshMsgUserauthSuccess();
    }
}
