/*
 * Event that carries a failed TelnetTask together with the exception supplied for it, on top of
 * the source held by EventObject.
 */
package com.elrorio.inet.telnet;

import java.util.EventObject;

public class TelnetTaskFailedEvent extends EventObject
{
	private TelnetTask task;
    private Exception exception;

    public TelnetTaskFailedEvent(Object source, TelnetTask task, Exception e)
    {
        super(source);
        this.task = task;
        exception = e;
    }

    public Exception getException()
    {
        return exception;
    }

    public TelnetTask getTask()
    {
        return task;
    }
}
