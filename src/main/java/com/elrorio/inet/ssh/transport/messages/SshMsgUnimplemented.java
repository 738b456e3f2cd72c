/*
 * Carries the SSH_MSG_UNIMPLEMENTED reply: the message type written by Message, then the sequence
 * number of the packet the peer could not handle, read and written as an SSH uint32.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_UNIMPLEMENTED (RFC 4253 section 11.4).
 */
public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;

    /**
     * Kept as a long so the full unsigned 32-bit range fits.
     */
    private final long sequenceNumber;

    public SshMsgUnimplemented(long sequenceNumber) {
        super(TYPE);
        this.sequenceNumber = sequenceNumber;
    }

    public static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
        return new SshMsgUnimplemented(SshUint32.readLongFrom(in));
    }

    public String toString() {
        return String.valueOf(sequenceNumber);
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(sequenceNumber, out);
    }
}
