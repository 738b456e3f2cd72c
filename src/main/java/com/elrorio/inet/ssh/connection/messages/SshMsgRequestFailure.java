/*
 * A failure reply to a global request, with no fields. readFrom ignores the stream, and accept
 * routes it through onSshMsgResponse to the connection's response queue.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

/**
 * SSH_MSG_REQUEST_FAILURE (RFC 4254 section 4).
 */
public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 82;

    public SshMsgRequestFailure() {
        super(TYPE);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgResponse(this);
    }

    public static SshMsgRequestFailure readFrom(InputStream in) {
        return new SshMsgRequestFailure();
    }
}
