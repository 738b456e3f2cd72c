package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when text is received from the telnet host
 */
public class TelnetDataReceivedEvent extends EventObject
{
    private String data = null;

    /**
     * Carries the host's text; option commands arrive as separate option events.
     */
    public TelnetDataReceivedEvent(Object source, String data)
    {
        super(source);
        this.data = data;
    }

    public String getData()
    {
        return data;
    }
}
