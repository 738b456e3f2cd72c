/*
 * Carries flow-control credit in both directions. Channel sends one after reading half its local
 * window. On receipt, the connection-level accept routes it by recipient channel to
 * onSshMsgChannelWindowAdjust, which adds bytesToAdd to the remote window and wakes writers.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_WINDOW_ADJUST (RFC 4254 section 5.2): recipient channel, bytes to add.
 */
public class SshMsgChannelWindowAdjust extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 93;

    private final long recipientChannel;
    /**
     * This is a uint32 held in a long, so values up to 4294967295 stay positive.
     */
    private final long bytesToAdd;

    public SshMsgChannelWindowAdjust(long recipientChannel, long bytesToAdd) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.bytesToAdd = bytesToAdd;
    }

    public void accept(ChannelMessageDispatcher visitor) {
        visitor.onSshMsgChannelWindowAdjust(this);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgChannel(recipientChannel, this);
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public static SshMsgChannelWindowAdjust readFrom(InputStream in) throws IOException {
        long recipientChannel = SshUint32.readLongFrom(in);
        return new SshMsgChannelWindowAdjust(recipientChannel, SshUint32.readLongFrom(in));
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(bytesToAdd, out);
    }
}
