/*
 * Carries a success reply for one recipient channel. The connection-level accept routes it by that
 * number to the channel, whose accept calls onSshMsgChannelSuccess, and that queues TRUE for the
 * waiting request. It is only read.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_SUCCESS (RFC 4254 section 5.4): recipient channel.
 */
public class SshMsgChannelSuccess extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 99;

    private final long recipientChannel;

    public SshMsgChannelSuccess(long recipientChannel) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
    }

    public void accept(ChannelMessageDispatcher visitor) {
        visitor.onSshMsgChannelSuccess(this);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgChannel(recipientChannel, this);
    }

    public static SshMsgChannelSuccess readFrom(InputStream in) throws IOException {
        return new SshMsgChannelSuccess(SshUint32.readLongFrom(in));
    }
}
