package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the telnet host sends IAC WILL for an option
 */
public class WillOptionEvent extends EventObject
{
    private int option = 0;

    /**
     * The option is the code read after IAC WILL, or -1 at end of stream.
     */
    public WillOptionEvent(Object source, int option)
    {
        super(source);
        this.option = option;
    }

    public int getOption()
    {
        return option;
    }
}
