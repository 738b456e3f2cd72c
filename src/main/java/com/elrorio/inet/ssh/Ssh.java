package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.EventObject;
import java.util.Vector;

/**
 * An asynchronous SSH shell client: it opens a session channel with a pseudo
 * terminal and a shell, and passes the text received from the shell to the
 * <code>SshListener</code>s.
 */
public class Ssh
{
    private SshParameters parameters;
    private SshConfiguration configuration = new SshConfiguration();
    private int timeout = 0;
    private boolean debug = false;
    private PrintStream debugStream = System.out;
    private boolean echo = false;
    /**
     * Guarded by the lock on this; fire iterates a clone, so listeners may change the list while
     * being called.
     */
    private Vector listeners = new Vector();
    private ConnectionClient client = null;
    private Channel channel = null;
    private OutputStream output = null;
    private String host;
    private int port;

    public Ssh(SshParameters parameters)
    {
        this.parameters = new SshParameters(parameters);
    }

    public synchronized void addSshListener(SshListener listener)
    {
        listeners.addElement(listener);
    }

    public synchronized void removeSshListener(SshListener listener)
    {
        listeners.removeElement(listener);
    }

    public boolean getDebug()
    {
        return debug;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public PrintStream getDebugStream()
    {
        return debugStream;
    }

    public void setDebugStream(PrintStream debugStream)
    {
        this.debugStream = debugStream;
    }

    public void debug(String message)
    {
        if (debug)
            debugStream.println(message);
    }

    /**
     * @return whether received text is also printed to stdout
     */
    public boolean getEcho()
    {
        return echo;
    }

    public void setEcho(boolean echo)
    {
        this.echo = echo;
    }

    /**
     * Sets the connect timeout in milliseconds.
     */
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * @return the stream to the shell, null when not connected
     */
    public OutputStream getOutputStream()
    {
        return output;
    }

    /**
     * Connects, authenticates, opens the shell in a "vt100" terminal of
     * 80x24 with echo off, fires the connected event and starts reading.
     */
    public void connect() throws SshException
    {
        ConnectionParameters conParams = parameters.getConnectionParameters();
        // Only a positive timeout overrides the connection parameters; 0 keeps their own.
        if (timeout > 0)
            conParams.setConnectionTimeout(timeout);
        host = conParams.getHost();
        port = conParams.getPort();
        Channel session;
        try {
            ByteArrayOutputStream modes = new ByteArrayOutputStream();
            TerminalModeAssembler assembler = new EchoModeAssembler();
            // Echo off, then the 0 byte ends the mode list (TTY_OP_END).
            assembler.storeMode(new EchoMode(false), modes);
            modes.write(0);
            configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
            ConnectionClient connectionClient = configuration.createConnectionClient(conParams, parameters.getUser());
            try {
                // Window of 65535 bytes, packets of at most 32768 bytes, in an 80 by 24 terminal.
                session = connectionClient.openSession(65535, 32768, "vt100", 80, 24, modes.toByteArray());
            }
            catch (IOException e) {
                // Closed here, so a refused session does not leave the connection open.
                connectionClient.close();
                throw e;
            }
            // All three are set under the lock that disconnect uses, so it always sees them
            // together.
            synchronized (this) {
                client = connectionClient;
                channel = session;
                output = session.getOutputStream();
            }
        }
        catch (IOException e) {
            throw new SshException(e.getMessage(), e);
        }
        // Fired before the reader starts, so listeners get connected before any received data.
        fire(new SshConnectedEvent(this, host, port));
        final InputStream in = session.getInputStream();
        // The reader thread ends by calling disconnect.
        new Thread() {
            public void run()
            {
                read(in);
            }
        }.start();
    }

    /**
     * Passes the text read from the shell to the listeners until the
     * channel ends, then disconnects.
     */
    void read(InputStream in)
    {
        byte[] b = new byte[4096];
        try {
            // Stops at end of stream (-1). A chunk holds whatever one read returned, so a prompt
            // may arrive split over several events.
            for (int n = in.read(b); n > 0; n = in.read(b)) {
                String data = new String(b, 0, n);
                if (echo)
                    System.out.print(data);
                fire(new SshDataReceivedEvent(this, data));
            }
        }
        catch (IOException e) {
            debug(e.getMessage());
        }
        // Reached on end of stream and on a read error alike.
        disconnect();
    }

    /**
     * Closes the shell and the connection and fires the disconnected event;
     * does nothing when not connected.
     */
    public void disconnect()
    {
        Channel session;
        ConnectionClient connectionClient;
        // Fields are taken and cleared together, so of concurrent callers only one closes and
        // fires the event.
        synchronized (this) {
            session = channel;
            connectionClient = client;
            channel = null;
            client = null;
            output = null;
        }
        if (connectionClient == null)
            return;
        session.close();
        connectionClient.close();
        fire(new SshDisconnectedEvent(this, host, port));
    }

    /**
     * Calls the listeners outside the lock, as tasks remove themselves and
     * add the next task while an event is passed on.
     */
    void fire(EventObject e)
    {
        Vector list;
        synchronized (this) {
            list = (Vector) listeners.clone();
        }
        for (int i = 0; i < list.size(); i++) {
            SshListener l = (SshListener) list.elementAt(i);
            // Any event that is neither data nor connected is cast to the disconnected event.
            if (e instanceof SshDataReceivedEvent)
                l.dataReceived((SshDataReceivedEvent) e);
            else if (e instanceof SshConnectedEvent)
                l.connected((SshConnectedEvent) e);
            else
                l.disconnected((SshDisconnectedEvent) e);
        }
    }
}
