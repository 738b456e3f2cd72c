package com.elrorio.inet.ssh;

import java.util.EventObject;

/**
    Event that occurs when an SSH task has started
 */
public class SshTaskStartEvent extends EventObject 
{
	private SshTask task = null;

	/**
	Create a new SshTaskStartEvent
     @param source  Object in which this event occurred
	 @param task    Task associated with this event
	 */
	public SshTaskStartEvent(Object source, SshTask task) 
	{
		super(source);
		this.task = task;
	}
	/**
	Get task
     @return SshTask  Task associated with this event
	 */
	public SshTask getTask() 
	{
		return task;
	}
}
