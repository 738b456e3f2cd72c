package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.ChannelDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionDispatchable;
import com.elrorio.inet.ssh.connection.messages.ConnectionMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.transport.Message;

/**
 * Routes the messages the reader of a connection receives: channel messages to their channel,
 * opens and global requests of the peer to their handlers, replies to the waiting request.
 * Other messages, and those for unknown channels, are dropped.
 */
class Dispatcher implements ConnectionMessageDispatcher {

    private final Connection connection;

    Dispatcher(Connection connection) {
        this.connection = connection;
    }

    public void dispatch(Message message) {
        // Messages that are not of the connection layer are ignored.
        if (message instanceof ConnectionDispatchable)
            ((ConnectionDispatchable) message).accept(this);
    }

    public void onSshMsgChannel(long recipientChannel, ChannelDispatchable message) {
        // Channels are keyed by local number as a Long; a message for an unknown or removed
        // channel is dropped.
        Channel channel = (Channel) connection.channels.get(new Long(recipientChannel));
        if (channel != null)
            message.accept(channel);
    }

    public void onSshMsgChannelOpen(SshMsgChannelOpen message) {
        connection.handleChannelRequest(message);
    }

    public void onSshMsgGlobalRequest(SshMsgGlobalRequest message) {
        connection.handleGlobalRequest(message);
    }

    /**
     * Replies carry no request id, so they are queued in arrival order for the thread waiting on
     * the request last sent.
     */
    public void onSshMsgResponse(Message message) {
        connection.enqueueMessage(message);
    }
}
