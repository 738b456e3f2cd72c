/*
 * Checked exception for IpClient operations; it keeps the wrapped exception in its own field and
 * returns it from getException rather than through Throwable.getCause.
 */
package com.elrorio.inet.ipclient;

import com.elrorio.util.ExceptionWrapper;

public class IpClientException extends Exception implements ExceptionWrapper
{
    private Exception cause;

    public IpClientException(String msg)
    {
        super(msg);
    }

    public IpClientException(String msg, Exception exception)
    {
        this(msg);
        cause = exception;
    }

    public Exception getException()
    {
        return cause;
    }

    /**
     * Static and shared by every client, so IpClient's constructor, connect and fire methods all
     * branch on the same value.
     */
    public static boolean initialized = false;
}
