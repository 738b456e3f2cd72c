package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when a telnet task has completed
 */
public class TelnetTaskEndEvent extends EventObject
{
    private TelnetTask task = null;

    /**
     * getTask returns the task itself, so its state may change later.
     */
    public TelnetTaskEndEvent(Object source, TelnetTask task)
    {
        super(source);
        this.task = task;
    }

    public TelnetTask getTask()
    {
        return task;
    }
}
