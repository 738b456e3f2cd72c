/*
 * Models the channel data message: a recipient channel number followed by a byte payload, read and
 * written in that order as an SSH uint32 and an SSH string. A connection-level visitor receives
 * the channel number with the message, so it can route by channel without knowing the type. A
 * channel-level visitor receives a data-specific callback.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelData extends Message implements ConnectionDispatchable, ChannelDispatchable {

    public static final int TYPE = 94;

    private final long recipientChannel;
    /**
     * Payload bytes; the array reference passed in is stored and returned by getData as is, so
     * writes through either reference show in the other.
     */
    private final byte[] data;

    public SshMsgChannelData(long recipientChannel, byte[] data) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.data = data;
    }

    public void accept(ChannelMessageDispatcher visitor) {
        Validator.checkNotNull(visitor);
        visitor.onSshMsgChannelData(this);
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        Validator.checkNotNull(visitor);
        visitor.onSshMsgChannel(recipientChannel, this);
    }

    public byte[] getData() {
        return data;
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    /**
     * The stream must sit just after the message type; fields are read channel first, then
     * payload, the same order writeTo emits.
     */
    public static SshMsgChannelData readFrom(InputStream in) throws IOException {
        Validator.checkNotNull(in);
        long recipientChannel = SshUint32.readLongFrom(in);
        byte[] data = SshString.readByteArrayFrom(in);
        return new SshMsgChannelData(recipientChannel, data);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("".intern());
        buf.append("".intern() + recipientChannel);

        return buf.toString();
    }

    /**
     * Field order here must stay in step with readFrom; swapping the two writes would make the
     * peer misread the payload length as the channel.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshString.writeByteArrayTo(data, out);
    }
}
