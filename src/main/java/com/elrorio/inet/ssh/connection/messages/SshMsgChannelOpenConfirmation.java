/*
 * Parsed form of a channel open confirmation; there is no writeTo, so it is only read. accept
 * hands it to onSshMsgResponse rather than to a channel, so it reaches the connection's response
 * queue. Channel.opened then takes its sender channel, window and maximum packet size.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_CONFIRMATION (RFC 4254 section 5.1): recipient channel, sender channel,
 * initial window size, maximum packet size; type specific data is not kept.
 */
public class SshMsgChannelOpenConfirmation extends Message implements ConnectionDispatchable {

    public static final int TYPE = 91;

    private final long senderChannel;
    private final long initialWindowSize;
    private final long maximumPacketSize;

    public SshMsgChannelOpenConfirmation(long senderChannel, long initialWindowSize, long maximumPacketSize) {
        super(TYPE);
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maximumPacketSize = maximumPacketSize;
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgResponse(this);
    }

    public long getSenderChannel() {
        return senderChannel;
    }

    public long getInitialWindowSize() {
        return initialWindowSize;
    }

    public long getMaximumPacketSize() {
        return maximumPacketSize;
    }

    public static SshMsgChannelOpenConfirmation readFrom(InputStream in) throws IOException {
        // The recipient channel is read and dropped, and nothing here checks it against the
        // channel this side opened.
        SshUint32.readLongFrom(in);
        long senderChannel = SshUint32.readLongFrom(in);
        long initialWindowSize = SshUint32.readLongFrom(in);
        // Any type-specific data after the maximum packet size stays unread.
        return new SshMsgChannelOpenConfirmation(senderChannel, initialWindowSize, SshUint32.readLongFrom(in));
    }
}
