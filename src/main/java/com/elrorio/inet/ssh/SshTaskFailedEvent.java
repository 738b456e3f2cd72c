package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
    Event that occurs when an SSH task has failed
 */
public class SshTaskFailedEvent extends EventObject 
{
	private SshTask task = null;
	private Exception exception = null;

	/**
	Create a new SshTaskFailedEvent
     @param source         Object in which this event occurred
	 @param task	       Task associated with this event
	 @param exception      Exception which caused task to fail
	 */
	public SshTaskFailedEvent(Object source, SshTask task, 
		Exception exception) 
	{
		super(source);
		this.task = task;
		this.exception = exception;
	}

	/**
	Get exception.
     @return Exception  Exception which caused task to fail
	 */
	public Exception getException() 
	{
		return exception;
	}
	/**
	Get task.
	 @return SshTask      Task associated with this event
	 */
	public SshTask getTask() 
	{
		return task;
	}
}
