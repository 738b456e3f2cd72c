package com.elrorio.inet.telnet;

import java.util.EventObject;

/**
 * Event that occurs when a telnet task has started
 */
public class TelnetTaskStartEvent extends EventObject
{
    private TelnetTask task = null;

    /**
     * getTask returns the task itself, so its status may change later.
     */
    public TelnetTaskStartEvent(Object source, TelnetTask task)
    {
        super(source);
        this.task = task;
    }

    public TelnetTask getTask()
    {
        return task;
    }
}
