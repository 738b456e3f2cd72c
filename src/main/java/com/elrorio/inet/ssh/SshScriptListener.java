package com.elrorio.inet.ssh;

/**
 SshScriptListener
    Listener that receives SshScript events.
 */
public interface SshScriptListener 
{
	/**
	 Triggered when an SshTask has ended.
	   @param evt	SshTaskEndEvent
	*/
	public void taskEnd(SshTaskEndEvent evt);

	/**
	 Triggered when an SshTask has failed.
	   @param evt	SshTaskFailedEvent
	*/
	public void taskFailed(SshTaskFailedEvent evt);

	/**
	 Triggered when an SshTask has started.
	   @param evt	SshTaskStartEvent
	*/
	public void taskStart(SshTaskStartEvent evt);

	/**
	 Triggered when an SshTask has timed out.
	   @param evt	SshTaskTimeoutEvent
	*/
	public void taskTimeout(SshTaskTimeoutEvent evt);
}
