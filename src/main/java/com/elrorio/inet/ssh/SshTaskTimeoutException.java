package com.elrorio.inet.ssh;

/**
 * Thrown when an SshTask timed out; the message is its timeout.
 */
public class SshTaskTimeoutException extends SshException
{
    private SshTask task;

    public SshTaskTimeoutException(SshTask task)
    {
        // The timeout of the phase the task is in at construction.
        super(String.valueOf(task.getTimeout()));
        this.task = task;
    }

    public SshTask getTask()
    {
        return task;
    }
}
