package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the telnet host sends IAC WONT for an option
 */
public class WontOptionEvent extends EventObject
{
    private int option = 0;

    /**
     * The option is the code read after IAC WONT, or -1 at end of stream.
     */
    public WontOptionEvent(Object source, int option)
    {
        super(source);
        this.option = option;
    }

    public int getOption()
    {
        return option;
    }
}
