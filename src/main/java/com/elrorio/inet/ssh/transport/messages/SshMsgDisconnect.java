/*
 * SSH_MSG_DISCONNECT with a reason code, a description and a language tag, read and written in
 * that order after the message number.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_DISCONNECT (RFC 4253 section 11.1).
 */
public class SshMsgDisconnect extends Message {

    public static final int TYPE = 1;

    /**
     * A uint32 on the wire, held in a long so values above 2^31 - 1 stay positive.
     */
    private final long reasonCode;
    private final String description;
    private final String language;

    /** A null description is sent as the empty string. */
    public SshMsgDisconnect(long reasonCode, String description, String language) {
        super(TYPE);
        this.reasonCode = reasonCode;
        // This also keeps toString from printing null; the language gets no such default.
        this.description = description == null ? "" : description;
        this.language = language;
    }

    public static SshMsgDisconnect readFrom(InputStream in) throws IOException {
        long reasonCode = SshUint32.readLongFrom(in);
        String description = SshString.readStringFrom(in);
        return new SshMsgDisconnect(reasonCode, description, SshString.readStringFrom(in));
    }

    /**
     * Reason and description joined by a space: reason 11 with description "bye" gives "11 bye".
     */
    public String toString() {
        return reasonCode + " " + description;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(reasonCode, out);
        SshString.writeStringTo(description, out);
        SshString.writeStringTo(language, out);
    }
}
