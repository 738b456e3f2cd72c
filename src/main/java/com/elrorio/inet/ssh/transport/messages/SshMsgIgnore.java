/*
 * SSH_MSG_IGNORE with one string of arbitrary bytes, kept as raw bytes rather than text.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_IGNORE (RFC 4253 section 11.2).
 */
public class SshMsgIgnore extends Message {

    public static final int TYPE = 2;

    private final byte[] data;

    public SshMsgIgnore(byte[] data) {
        super(TYPE);
        this.data = data;
    }

    public static SshMsgIgnore readFrom(InputStream in) throws IOException {
        return new SshMsgIgnore(SshString.readByteArrayFrom(in));
    }

    /**
     * Logs only the number of data bytes, not their content, so an empty string shows as 0.
     */
    public String toString() {
        return String.valueOf(data.length);
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(data, out);
    }
}
