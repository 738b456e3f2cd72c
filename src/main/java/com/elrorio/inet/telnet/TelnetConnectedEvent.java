package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the connection to the telnet host is opened
 */
public class TelnetConnectedEvent extends EventObject
{
    private String host = null;
    private int port = 0;

    /**
     * Telnet.connect fires this after both streams exist and before the reader thread starts.
     */
    public TelnetConnectedEvent(Object source, String host, int port)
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
