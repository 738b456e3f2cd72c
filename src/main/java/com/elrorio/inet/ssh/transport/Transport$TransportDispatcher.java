package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgDebug;
import com.elrorio.inet.ssh.transport.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.transport.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.transport.messages.SshMsgUnimplemented;

import java.io.IOException;

/**
 * Handles the transport's own messages as they are received. <code>dispatch</code> returns
 * true for a message it consumed and false for one the caller of receiveMessage gets.
 */
class Transport$TransportDispatcher {

    protected Transport$TransportDispatcher(Transport transport) {
        this.transport = transport;
    }

    /**
     * KEXINIT goes to onSshMsgKexInit, which subclasses can override. IGNORE, DEBUG and
     * UNIMPLEMENTED are consumed and never reach receiveMessage.
     */
    public boolean dispatch(Message message) throws IOException {
        if (message instanceof SshMsgKexInit)
            return onSshMsgKexInit((SshMsgKexInit) message);
        if (message instanceof SshMsgDisconnect) {
            // the peer has gone; the caller still sees the message
            transport.close();
            return false;
        }
        return message instanceof SshMsgIgnore || message instanceof SshMsgDebug
            || message instanceof SshMsgUnimplemented;
    }

    /** During key exchange the KEXINIT goes to the caller. */
    public boolean onSshMsgKexInit(SshMsgKexInit message) throws IOException {
        return false;
    }

    private final Transport transport;
}
