package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when the telnet host sends IAC DO for an option
 */
public class DoOptionEvent extends EventObject
{
    private int option = 0;

    public DoOptionEvent(Object source, int option)
    {
        super(source);
        // The option code from IAC DO <option>, kept as given.
        this.option = option;
    }

    public int getOption()
    {
        return option;
    }
}
