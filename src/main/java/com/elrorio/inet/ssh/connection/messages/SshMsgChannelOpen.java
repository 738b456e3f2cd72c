/*
 * Holds, parses and writes a channel open. readFrom reads the fields in the same order writeTo
 * writes them after super.writeTo. accept passes the message to onSshMsgChannelOpen, where the
 * Dispatcher hands it to the connection's open handling.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN (RFC 4254 section 5.1): channel type, sender channel, initial window
 * size, maximum packet size, then the type specific data to the end of the message.
 */
public class SshMsgChannelOpen extends Message implements ConnectionDispatchable {

    public static final int TYPE = 90;

    private final String channelType;
    private final long senderChannel;
    private final long initialWindowSize;
    private final long maximumPacketSize;
    /**
     * These are the raw type-specific bytes, written as they are with no length prefix, so callers
     * must pass them already encoded.
     */
    private final byte[] data;

    public SshMsgChannelOpen(String channelType, long senderChannel, long initialWindowSize,
                             long maximumPacketSize, byte[] data) {
        super(TYPE);
        this.channelType = channelType;
        this.senderChannel = senderChannel;
        this.initialWindowSize = initialWindowSize;
        this.maximumPacketSize = maximumPacketSize;
        this.data = data;
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgChannelOpen(this);
    }

    public String getChannelType() {
        return channelType;
    }

    public long getSenderChannel() {
        return senderChannel;
    }

    public static SshMsgChannelOpen readFrom(InputStream in) throws IOException {
        String channelType = SshString.readStringFrom(in);
        long senderChannel = SshUint32.readLongFrom(in);
        long initialWindowSize = SshUint32.readLongFrom(in);
        long maximumPacketSize = SshUint32.readLongFrom(in);
        // in.available() is taken as the rest of the message. This holds only when the stream is
        // bounded to this one message's payload.
        return new SshMsgChannelOpen(channelType, senderChannel, initialWindowSize, maximumPacketSize,
                                     ReadUtil.read(in.available(), in));
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(channelType, out);
        SshUint32.writeLongTo(senderChannel, out);
        SshUint32.writeLongTo(initialWindowSize, out);
        SshUint32.writeLongTo(maximumPacketSize, out);
        out.write(data);
    }
}
