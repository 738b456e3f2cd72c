/*
 * Builds the first authentication message a client sends; UserDataBasedRequest writes it both to
 * the wire and into the data it signs.
 */
package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_REQUEST (RFC 4252 section 5). The method data is already encoded and is
 * written as it is.
 */
public class SshMsgUserauthRequest extends Message {

    public static final int TYPE = 50;

    private final String userName;
    private final String serviceName;
    private final String methodName;
    private final byte[] methodData;

    public SshMsgUserauthRequest(String userName, String serviceName, String methodName, byte[] methodData) {
        super(TYPE);
        this.userName = userName;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.methodData = methodData;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(userName, out);
        SshString.writeStringTo(serviceName, out);
        SshString.writeStringTo(methodName, out);
        // The method data gets no length prefix here, so the caller must already have encoded the
        // method's fields, for example a boolean byte and then a password string.
        out.write(methodData);
    }
}
