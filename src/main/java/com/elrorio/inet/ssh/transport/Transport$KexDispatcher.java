/*
 * Dispatcher put in place after a key exchange finishes. It answers a peer's KEXINIT by starting a
 * new key exchange on the transport and reports the message as handled.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;

import java.io.IOException;

public class Transport$KexDispatcher extends Transport$TransportDispatcher
{
    protected Transport$KexDispatcher(Transport transport)
    {
        super(transport);
        this.transport = transport;
    }

    public boolean onSshMsgKexInit(SshMsgKexInit message) throws IOException
    {
        transport.exchangeKeys(message);
        return true;
    }

    private final Transport transport;
}
