/*
 * SSH_MSG_SERVICE_REQUEST, naming the service to start in one SSH string after the message number.
 * ServiceRequest sends it and waits for an SshMsgServiceAccept.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_SERVICE_REQUEST (RFC 4253 section 10).
 */
public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;

    private final String serviceName;

    public SshMsgServiceRequest(String serviceName) {
        super(TYPE);
        this.serviceName = serviceName;
    }

    public static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
        return new SshMsgServiceRequest(SshString.readStringFrom(in));
    }

    /**
     * Logs show just the service name, without the message number.
     */
    public String toString() {
        return serviceName;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(serviceName, out);
    }
}
