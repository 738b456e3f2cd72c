/*
 * Carries a refused channel open. readFrom reads recipient channel, reason code, description and
 * language tag in the order writeTo writes them after super.writeTo. accept passes it to
 * onSshMsgResponse, and OpenFailureException joins the code and description with a space, so code
 * 2 with description "x" gives "2 x".
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_FAILURE (RFC 4254 section 5.1): recipient channel, reason code,
 * description, language tag.
 */
public class SshMsgChannelOpenFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 92;

    /**
     * recipientChannel and languageTag have no getters. They are kept only so writeTo can write
     * the full message.
     */
    private final long recipientChannel;
    private final long reasonCode;
    private final String description;
    private final String languageTag;

    public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode, String description, String languageTag) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.description = description;
        this.languageTag = languageTag;
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgResponse(this);
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public String getDescription() {
        return description;
    }

    public static SshMsgChannelOpenFailure readFrom(InputStream in) throws IOException {
        long recipientChannel = SshUint32.readLongFrom(in);
        long reasonCode = SshUint32.readLongFrom(in);
        String description = SshString.readStringFrom(in);
        // The description is read into a local first, so it is taken from the stream before the
        // language tag.
        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, description, SshString.readStringFrom(in));
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(recipientChannel, out);
        SshUint32.writeLongTo(reasonCode, out);
        SshString.writeStringTo(description, out);
        SshString.writeStringTo(languageTag, out);
    }
}
