/*
 * Checked SSH error that keeps an optional wrapped exception in its own field and returns it from
 * getException, not from Throwable.getCause.
 */
package com.elrorio.inet.ssh;

import com.elrorio.util.ExceptionWrapper;

public class SshException extends Exception implements ExceptionWrapper
{
    private Exception cause = null;

    public SshException(String msg)
    {
        super(msg);
    }

    public SshException(String msg, Exception exception)
    {
        this(msg);
        cause = exception;
    }

    public Exception getException()
    {
        return cause;
    }
}
