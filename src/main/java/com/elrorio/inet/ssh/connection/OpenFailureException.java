package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;

/**
 * The server refused to open a channel; the message is the reason code and the description.
 */
public class OpenFailureException extends ConnectionException {

    public OpenFailureException(SshMsgChannelOpenFailure failure) {
        // For example, reason 2 with description "refused" gives the message "2 refused".
        super(failure.getReasonCode() + " " + failure.getDescription());
    }
}
