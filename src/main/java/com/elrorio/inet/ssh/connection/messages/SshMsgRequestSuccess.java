/*
 * A success reply to a global request. readFrom reads nothing, so any response data stays unread,
 * and accept routes it through onSshMsgResponse to the connection's response queue like the other
 * replies.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

/**
 * SSH_MSG_REQUEST_SUCCESS (RFC 4254 section 4); response data, if any, is not kept.
 */
public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    public static final int TYPE = 81;

    public SshMsgRequestSuccess() {
        super(TYPE);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgResponse(this);
    }

    public static SshMsgRequestSuccess readFrom(InputStream in) {
        return new SshMsgRequestSuccess();
    }
}
