package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
    Event that occurs when an SSH task has ended
 */
public class SshTaskEndEvent extends EventObject 
{
	private SshTask task = null;

	/**
	Create a new SshTaskEndEvent.
     @param source    Object in which this event occurred
	 @param task	  Task associated with this event
	 */
	public SshTaskEndEvent(Object source, SshTask task) 
	{
		super(source);
		this.task = task;
	}
	/**
	Get the task.
     @return SshTask  Task associated with this event
	 */
	public SshTask getTask() 
	{
		return task;
	}
}
