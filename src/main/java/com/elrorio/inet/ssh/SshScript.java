package com.elrorio.inet.ssh;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 SshScript
    Represents an SSH script, a series of SSH tasks to be run asynchronously.
  */
public class SshScript implements Serializable
{
	SshTask firstTask		= null;
	SshTask lastTask		= null;
	Ssh ssh					= null;
		
	private transient Vector listeners	= new Vector();
	private boolean running				= false;
	private String terminator;

	/**
	Creates a new SshScript object running using the specified SSH session.
	  @param ssh		SSH session
	 */
	public SshScript(Ssh ssh) 
	{
		this.ssh = ssh;
	}

	/**
	Creates a new SshScript object running using the specified SSH session.
	  @param ssh		SSH session
	  @param terminator default terminator 
	 */
	public SshScript(Ssh ssh, String terminator) 
	{
		this(ssh);
		this.terminator = terminator;
	}

	/**
	Add a listener for SshScriptEvents.
	  @param listener SshScriptListener 
	 */
	public synchronized void addSshScriptListener(SshScriptListener listener) 
	{
		listeners.addElement(listener);
	}

	/**
	Add a task to this script.
	  @param task		SshTask
	 */
	public void addTask(SshTask task) 
	{		
		synchronized(this) {	
			task.setScript(this);

			if(terminator != null)
				task.setTerminator(terminator);

			if(!isEmpty()) {
				task.previousTask = lastTask;
				task.nextTask = null;
				lastTask = task;
				lastTask.previousTask.nextTask = lastTask;
				if(lastTask.previousTask.isComplete()) {
					lastTask.setStatus(1);
					ssh.addSshListener(lastTask);
					if(lastTask.getStartPrompt() == null)
						lastTask.execute();
				}
			}
			else {
				firstTask = task;
				lastTask = firstTask;
				firstTask.setStatus(1);
				ssh.addSshListener(firstTask);
				if(firstTask.getStartPrompt() == null)
					firstTask.execute();					
			}			
		}	
	}
	/**
	Clear all tasks from this script.
	 */	
	public void clear() 
	{
		firstTask = null;
		lastTask = null;
	}

	/**
	Fires TaskEnd events.
	 */
	protected void fireTaskEnd(SshTask task) 
	{
		Vector targets = new Vector();		
		SshTaskEndEvent evt = new SshTaskEndEvent(this, task);
		
		synchronized(this) {
			targets = (Vector)listeners.clone();
		}

		for(int i = 0; i < targets.size(); i++)
			((SshScriptListener)targets.elementAt(i)).taskEnd(evt);
	}

	/**
	Fires TaskFailed events.
	 */
	protected void fireTaskFailed(SshTask task, Exception exception) 
	{
		Vector targets = new Vector();		
		SshTaskFailedEvent evt = new SshTaskFailedEvent(this, task, exception);
		
		synchronized(this) {
			targets = (Vector)listeners.clone();
		}

		for(int i = 0; i < targets.size(); i++)
			((SshScriptListener)targets.elementAt(i)).taskFailed(evt);
	}

	/**
	Fires TaskStart events.
	 */
	protected void fireTaskStart(SshTask task) 
	{
		Vector targets = new Vector();		
		SshTaskStartEvent evt = new SshTaskStartEvent(this, task);
		
		synchronized(this) {
			targets = (Vector)listeners.clone();
		}

		for(int i = 0; i < targets.size(); i++)
			((SshScriptListener)targets.elementAt(i)).taskStart(evt);
	}

	/**
	Fires TaskTimeout events.
	 */
	protected void fireTaskTimeout(SshTask task) 
	{
		Vector targets = new Vector();		
		SshTaskTimeoutEvent evt = new SshTaskTimeoutEvent(this, task);
		
		synchronized(this) {
			targets = (Vector)listeners.clone();
		}

		for(int i = 0; i < targets.size(); i++)
			((SshScriptListener)targets.elementAt(i)).taskTimeout(evt);
	}

	/**
	Return the task specified.
	  @param name		name of the task
	 */
	public SshTask getTask(String name) 
	{
		synchronized(this) {
			SshTask task = firstTask;
			SshTask ret = null;
            String taskName;

			while(task != null) {
				taskName = task.getName();
				if(taskName != null && taskName.equals(name)) {
					ret = task;
					break;
				}
				task = task.nextTask;
			}
			return ret;
		}
	}

	/**
	Return whether this script has finished running.
	  @return boolean		true if complete
	 */
	public boolean isComplete() 
	{
		synchronized(this) {
			return((lastTask == null) ? true : lastTask.isComplete());
		}
	}

	/**
	Return whether this script is empty.
	  @return boolean		true if empty
	 */
	public boolean isEmpty() 
	{
		return firstTask == null;
	}

	/**
	Remove a listener for SshScriptEvents.
	  @param listener   SshScriptListener
	 */
	public synchronized void removeSshScriptListener(SshScriptListener listener) 
	{
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	}

	/**
	Reads the fields and starts with no listeners, as they are not written.
	 */
	private void readObject(ObjectInputStream in) 
		throws IOException, ClassNotFoundException 
	{
		in.defaultReadObject();
		listeners = new Vector();
	}
}
