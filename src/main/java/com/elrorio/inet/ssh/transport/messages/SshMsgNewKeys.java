/*
 * SSH_MSG_NEWKEYS has only its number, so readFrom reads nothing and writeTo is inherited from
 * Message.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

/**
 * SSH_MSG_NEWKEYS (RFC 4253 section 7.3): no fields.
 */
public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    public SshMsgNewKeys() {
        super(TYPE);
    }

    public static SshMsgNewKeys readFrom(InputStream in) {
        return new SshMsgNewKeys();
    }
}
