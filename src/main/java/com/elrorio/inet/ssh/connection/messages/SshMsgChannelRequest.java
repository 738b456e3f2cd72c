/*
 * A channel request is routed in two steps. The connection-level accept calls onSshMsgChannel with
 * the recipient channel, and the Dispatcher then calls the channel-level accept on the matching
 * channel. readFrom reads the channel, the type and a one-byte want-reply flag, then takes every
 * byte still available as data.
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
 * SSH_MSG_CHANNEL_REQUEST (RFC 4254 section 5.4): recipient channel, request type, want reply,
 * then the type specific data to the end of the message.
 */
public class SshMsgChannelRequest extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 98;

    private final long recipientChannel;
    private final String requestType;
    private final boolean wantReply;
    private final byte[] data;

    public SshMsgChannelRequest(long recipientChannel, String requestType, boolean wantReply, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.data = data;
    }

    public void accept(ChannelMessageDispatcher visitor) {
        visitor.onSshMsgChannelRequest(this);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgChannel(recipientChannel, this);
    }

    public boolean wantReply() {
        return wantReply;
    }

    public static SshMsgChannelRequest readFrom(InputStream in) throws IOException {
        long recipientChannel = SshUint32.readLongFrom(in);
        String requestType = SshString.readStringFrom(in);
        // Any nonzero byte counts as true, while writeTo writes only 1 or 0.
        boolean wantReply = ReadUtil.read(in) != 0;
        return new SshMsgChannelRequest(recipientChannel, requestType, wantReply, ReadUtil.read(in.available(), in));
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeStringTo(requestType, out);
        out.write(wantReply ? 1 : 0);
        // data goes out without a length, so it must already hold the type's encoded fields, or be
        // an empty array when there are none.
        out.write(data);
    }
}
