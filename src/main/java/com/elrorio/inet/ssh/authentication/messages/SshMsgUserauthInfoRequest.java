/*
 * Parses the keyboard-interactive prompt message, number 60, keeping only the prompt texts, which
 * PasswordKBIRequest then answers.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_INFO_REQUEST (RFC 4256 section 3.2): name, instruction, language tag, then
 * the prompts, each with its echo flag.
 */
public class SshMsgUserauthInfoRequest extends Message {

    public static final int TYPE = 60;

    private final String[] prompts;

    public SshMsgUserauthInfoRequest(String[] prompts) {
        super(TYPE);
        this.prompts = prompts;
    }

    public String[] getPrompts() {
        return prompts;
    }

    /**
     * Skips the name, instruction and language tag, then reads the uint32 prompt count; for
     * example, a count of 2 yields two prompt strings, each followed by an echo flag that is read
     * and dropped.
     */
    public static SshMsgUserauthInfoRequest readFrom(InputStream in) throws IOException {
        for (int i = 0; i < 3; i++)
            SshString.readByteArrayFrom(in);
        // A count of 0 gives an empty array, so the matching reply carries no responses.
        String[] prompts = new String[(int) SshUint32.readLongFrom(in)];
        for (int i = 0; i < prompts.length; i++) {
            prompts[i] = SshString.readStringFrom(in);
            ReadUtil.read(in);
        }
        return new SshMsgUserauthInfoRequest(prompts);
    }
}
