package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;

/**
 * Answers a global request of the peer of one name.
 */
public interface GlobalRequestHandler {

    /** @return the request success or failure, sent if the peer wants a reply; never null */
    Message handle(SshMsgGlobalRequest request, Connection connection) throws IOException;
}
