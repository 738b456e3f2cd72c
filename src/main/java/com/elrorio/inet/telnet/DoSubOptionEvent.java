package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the telnet host sends a subnegotiation
 * (IAC SB option ... IAC SE) for an option
 */
public class DoSubOptionEvent extends EventObject
{
    private int option = 0;
    private byte[] data = null;

    public DoSubOptionEvent(Object source, int option, byte[] data)
    {
        super(source);
        this.option = option;
        // The array is kept as passed, not copied, so the sender and all listeners share it.
        this.data = data;
    }

    public int getOption()
    {
        return option;
    }

    /**
     * @return the bytes between the option code and IAC SE
     */
    public byte[] getData()
    {
        // Returns the same array that was passed in.
        return data;
    }
}
