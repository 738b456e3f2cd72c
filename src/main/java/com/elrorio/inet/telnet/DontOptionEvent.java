package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the telnet host sends IAC DONT for an option
 */
public class DontOptionEvent extends EventObject
{
    private int option = 0;

    public DontOptionEvent(Object source, int option)
    {
        super(source);
        // The option code from IAC DONT <option>, kept as given.
        this.option = option;
    }

    public int getOption()
    {
        return option;
    }
}
