package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.util.task.BackgroundTask;

/**
 * Asks the server for a service (RFC 4253 section 10); any reply but SSH_MSG_SERVICE_ACCEPT,
 * like any exception, is kept as the error.
 */
public class ServiceRequest extends BackgroundTask {

    private String serviceName;
    private TransportClient session;
    private Throwable error;

    public ServiceRequest() {
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSession(TransportClient session) {
        this.session = session;
    }

    /** @return the error of the last run, or null if the service was accepted */
    public Throwable getError() {
        return error;
    }

    protected void onStart() {
        // Clears the error of an earlier run, so getError reflects only this one.
        error = null;
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    /**
     * The very next message received is taken as the reply. For any other message, its text
     * becomes the exception message.
     */
    protected void execute() throws Exception {
        session.sendMessage(new SshMsgServiceRequest(serviceName));
        Message reply = session.receiveMessage();
        if (!(reply instanceof SshMsgServiceAccept))
            throw new TransportException(String.valueOf(reply));
    }
}
