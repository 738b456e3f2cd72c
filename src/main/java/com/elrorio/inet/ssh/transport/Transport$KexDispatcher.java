package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;

public class Transport$KexDispatcher extends Transport$TransportDispatcher
{
    protected Transport$KexDispatcher(Transport transport)
    {
        super(transport);
        this.transport = transport;
    }

    public boolean onSshMsgKexInit(SshMsgKexInit message)
    {
        try
        {
        	transport.exchangeKeys(message);
        }
        catch (Exception ignore)
        {
        }
        return true;
    }

    private final Transport transport;
}
