package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;

/**
 * Receives the messages of a connection (RFC 4254).
 */
public interface ConnectionMessageDispatcher {

    /** A message for the channel of that local number. */
    void onSshMsgChannel(long recipientChannel, ChannelDispatchable message);

    /**
     * Opens and global requests come from the peer, and answering them is this side's job.
     */
    void onSshMsgChannelOpen(SshMsgChannelOpen message);

    void onSshMsgGlobalRequest(SshMsgGlobalRequest message);

    /** A reply to the request or channel open last sent: 81, 82, 91 or 92. */
    void onSshMsgResponse(Message message);
}
