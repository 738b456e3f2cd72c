/*
 * SSH_MSG_DEBUG with a display flag, a text and a language tag; readFrom reads the fields in the
 * order writeTo writes them, after the message number.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_DEBUG (RFC 4253 section 11.3).
 */
public class SshMsgDebug extends Message {

    public static final int TYPE = 4;

    private final boolean alwaysDisplay;
    private final String message;
    private final String language;

    public SshMsgDebug(boolean alwaysDisplay, String message, String language) {
        super(TYPE);
        this.alwaysDisplay = alwaysDisplay;
        this.message = message;
        this.language = language;
    }

    public static SshMsgDebug readFrom(InputStream in) throws IOException {
        // The boolean is one byte; any nonzero value reads as true, and writeTo sends 1 or 0.
        boolean alwaysDisplay = ReadUtil.read(in) != 0;
        String message = SshString.readStringFrom(in);
        return new SshMsgDebug(alwaysDisplay, message, SshString.readStringFrom(in));
    }

    /**
     * Only the text appears in logs; the flag and language are left out.
     */
    public String toString() {
        return message;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(alwaysDisplay ? 1 : 0);
        SshString.writeStringTo(message, out);
        SshString.writeStringTo(language, out);
    }
}
