package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;

/**
 * Answers a channel open of the peer for one channel type.
 */
public interface ChannelRequestHandler {

    /** @return the open confirmation or failure to send, never null */
    Message handle(SshMsgChannelOpen request, Connection connection) throws IOException;
}
