/*
 * Event passed to IpClientListener.connected, holding the host and port of the new connection
 * exactly as given to the constructor.
 */
package com.elrorio.inet.ipclient;

import java.util.EventObject;

public class IpClientConnectedEvent extends EventObject
{
    private String host = null;
    private int port = 0;

    public IpClientConnectedEvent(Object source, String host, int port)
    {
        super(source);
        this.host = host;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }
}
