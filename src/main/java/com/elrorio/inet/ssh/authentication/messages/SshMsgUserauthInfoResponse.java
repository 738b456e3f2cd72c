/*
 * Builds the client's answer to a keyboard-interactive prompt message; the responses must be in
 * the same order as the prompts.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_INFO_RESPONSE (RFC 4256 section 3.4): one response per prompt.
 */
public class SshMsgUserauthInfoResponse extends Message {

    public static final int TYPE = 61;

    private final String[] responses;

    public SshMsgUserauthInfoResponse(String[] responses) {
        super(TYPE);
        this.responses = responses;
    }

    /**
     * Writes the Message header first, then the uint32 count and each response as an SSH string;
     * for example, two responses give count 2 and then two length-prefixed strings.
     */
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(responses.length, out);
        for (int i = 0; i < responses.length; i++)
            SshString.writeStringTo(responses[i], out);
    }
}
