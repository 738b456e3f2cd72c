package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when a telnet task has timed out
 */
public class TelnetTaskTimeoutEvent extends EventObject
{
    private TelnetTask task = null;

    /**
     * getTask returns the live task, which may have changed since firing.
     */
    public TelnetTaskTimeoutEvent(Object source, TelnetTask task)
    {
        super(source);
        this.task = task;
    }

    public TelnetTask getTask()
    {
        return task;
    }
}
