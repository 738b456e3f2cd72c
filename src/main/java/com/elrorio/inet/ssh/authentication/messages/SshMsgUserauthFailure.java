package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_FAILURE (RFC 4252 section 5.1): the methods that can continue, then the
 * partial success flag.
 */
public class SshMsgUserauthFailure extends Message {

    public static final int TYPE = 51;

    /**
     * May be empty when no method can continue.
     */
    private final String authentications;

    public SshMsgUserauthFailure(String authentications) {
        super(TYPE);
        this.authentications = authentications;
    }

    /** @return the comma separated names of the methods that can continue */
    public String getAuthentications() {
        return authentications;
    }

    public static SshMsgUserauthFailure readFrom(InputStream in) throws IOException {
        // Only the name list is read; the partial success flag after it is left unread.
        return new SshMsgUserauthFailure(SshString.readStringFrom(in));
    }
}
