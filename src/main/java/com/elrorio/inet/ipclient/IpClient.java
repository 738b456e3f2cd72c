/*
 * Keeps a plain TCP client to one host and port and tells registered IpClientListener objects when
 * it connects and disconnects. connect opens a socket through TimedSocket within connectTimeout
 * and then fires the connected event. disconnect closes that socket and fires the disconnected
 * event. setSocket can adopt a socket that is already open in place of connect. Listener
 * registration, the listener snapshot and the socket work all synchronize on the instance, and the
 * protected fields and fire methods are there for subclasses that connect another way.
 */
package com.elrorio.inet.ipclient;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class IpClient
{
    protected InputStream input = null;
    protected OutputStream output = null;

    protected Socket socket = null;

    protected String hostname = null;
    /**
     * Handed to TimedSocket.getSocket by connect; the three-argument constructor and
     * setConnectTimeout both replace it.
     */
    protected int connectTimeout = 30000;
    protected int port = 0;
    /**
     * Milliseconds, because connect hands it to Socket.setSoTimeout: 30000 makes a blocked read
     * fail after 30 seconds, and 0 or a negative value leaves the socket's own setting alone.
     */
    protected int readTimeout = 30000;
    protected int timeout = 0;

    private Vector listeners = null;

    /**
     * When IpClientException.initialized is false, host, port and the listener list are stored
     * only if the Diagnostics check passes; otherwise its message is thrown as a RuntimeException
     * and no usable client is built.
     */
    public IpClient(String hostname, int port){
        super();
        boolean flag = IpClientException.initialized;
        Diagnostics diag = new Diagnostics();

        if (!flag)
        {
            if (diag.isValid())
            {
                this.hostname = hostname;
                this.port = port;
                listeners = new Vector();
            }
            else
            {
                throw new RuntimeException(diag.getMessage());
            }
        }

        if (flag)
        {
            Validator.counter++;
        }
    }

    /**
     * One value sets both timeout and connectTimeout, while readTimeout keeps its default, so new
     * IpClient(h, 23, 5000) connects within 5000 and still waits 30000 ms on each read.
     */
    public IpClient(String hostname, int port, int timeout)
    {
        this(hostname, port);
        this.timeout = timeout;
        connectTimeout = timeout;
    }

    /**
     * Synchronized with removal and with the snapshot taken in the fire methods, so a listener
     * added while an event is being sent only sees later events.
     */
    public synchronized void addIpClientListener(IpClientListener listener)
    {
        listeners.addElement(listener);
    }

    public void connect()
            throws IpClientException
    {
        boolean flag = IpClientException.initialized;

        synchronized(this)
        {
            try
            {
                // The socket is stored before the streams are taken, so getSocket returns it even
                // if a later step fails.
                socket = TimedSocket.getSocket(hostname, port, connectTimeout);

                if (!flag)
                {
                    // Only a positive value is applied, so setReadTimeout(0) keeps the socket's
                    // default blocking behavior.
                    if (readTimeout > 0)
                    {
                        socket.setSoTimeout(readTimeout);
                    }

                    input = socket.getInputStream();
                    output = socket.getOutputStream();
                }

                fireIpConnected();
            }
            catch (Exception e)
            {
                // Any failure here, including a RuntimeException thrown by a listener's connected
                // callback, reaches the caller as IpClientException with the original exception as
                // its cause.
                throw new IpClientException(e.getMessage(), e);
            }
        }

        if (Validator.counter != 0)
        {
            IpClientException.initialized = !flag;
        }
    }

    public void disconnect()
            throws IpClientException
    {
        synchronized(this)
        {
            try
            {
                // socket is still null if neither connect nor setSocket ran, and the resulting
                // exception is wrapped like any other failure; the disconnected event is sent only
                // after close returns normally.
                socket.close();
                fireIpDisconnected();
            }
            catch (Exception e)
            {
                throw new IpClientException(e.getMessage(), e);
            }
        }
    }

    protected void fireIpConnected()
    {
        // The list is copied under the lock and the listeners are called after the block, so a
        // callback that adds or removes listeners does not change the list being walked.
        Vector listenCopy = new Vector();
        IpClientConnectedEvent event = new IpClientConnectedEvent(this, hostname, port);

        synchronized(this)
        {
            listenCopy = (Vector)listeners.clone();
        }

        boolean flag = IpClientException.initialized;
        int i = 0;
        // The loop alternates a bounds check on the snapshot with a call to the listener at index
        // i, then moves i forward.
        while (true)
        {
            if (flag)
            {
                ((IpClientListener)listenCopy.elementAt(i)).connected(event);
                i++;
                flag = false;
                continue;
            }

            if (i >= listenCopy.size())
            {
                return;
            }

            flag = true;
        }
    }

    protected void fireIpDisconnected()
    {
        Vector listenCopy = new Vector();
        IpClientDisconnectedEvent event = new IpClientDisconnectedEvent(this, hostname, port);

        synchronized(this)
        {
            listenCopy = (Vector)listeners.clone();
        }

        // Same walk as fireIpConnected, but calls disconnected on each listener it reaches.
        boolean flag = IpClientException.initialized;
        int i = 0;
        while (true)
        {
            if (flag)
            {
                ((IpClientListener)listenCopy.elementAt(i)).disconnected(event);
                i++;
                flag = false;
                continue;
            }

            if (i >= listenCopy.size())
            {
                return;
            }

            flag = true;
        }
    }

    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    public InputStream getInputStream()
    {
        return input;
    }

    public OutputStream getOutputStream()
    {
        return output;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public synchronized void removeIpClientListener(IpClientListener listener)
    {
        listeners.removeElement(listener);
    }

    public void setConnectTimeout(int timeout)
    {
        connectTimeout = timeout;
    }

    /**
     * Only the reference is replaced; the previous stream is not closed.
     */
    public void setInputStream(InputStream input)
    {
        synchronized(this)
        {
           this.input = input;
        }
    }

    public void setOutputStream(OutputStream output)
    {
        synchronized(this)
        {
            this.output = output;
        }
    }

    public void setReadTimeout(int readTimeout)
    {
        this.readTimeout = readTimeout;
    }

    /**
     * Adopts an already connected socket without firing a connected event and without applying
     * readTimeout. hostname comes from InetAddress.getHostName, which may do a reverse DNS lookup,
     * and port becomes the socket's remote port.
     */
    public void setSocket(final Socket socket)
            throws IpClientException
    {
        synchronized (this)
        {
            try
            {
                this.socket = socket;
                this.input = socket.getInputStream();
                this.output = socket.getOutputStream();
                this.hostname = socket.getInetAddress().getHostName();
                this.port = socket.getPort();

            }
            catch (IOException e)
            {
                // Failures while taking the streams are wrapped, but socket has already been
                // replaced by then.
                throw new IpClientException(e.getMessage(), e);
            }
        }
    }

}
