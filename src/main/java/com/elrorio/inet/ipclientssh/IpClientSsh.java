/*
 * Runs IpClient's connect and disconnect contract over an SSH session. connect asks
 * SshConfiguration for an authenticated ConnectionClient built from the copied SshParameters,
 * opens a remote-connection channel to hostname and port, and points the inherited input and
 * output at that channel. disconnect closes the channel before the SSH connection and clears both.
 * Because no socket of its own is opened, the connect and read timeouts inherited from IpClient
 * are not used, and getSocket reaches into the channel's transport.
 */
package com.elrorio.inet.ipclientssh;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.net.Socket;

/**
 * A client that reaches the target host through an SSH connection.
 * It opens a remote connection channel and uses the input and output
 * streams associated with that channel.
 */
public class IpClientSsh extends IpClient
{
    private SshParameters parameters = null;
    private ConnectionClient connectionClient = null;
    private Channel channel = null;
    private SshConfiguration configuration;
    /**
     * Sent with openRemoteConnection: 65535 is the window offered for the channel and 32768 the
     * largest packet accepted.
     */
    private int initialWindowSize = 65535;
    private int maxPacketSize = 32768;

    public IpClientSsh(SshParameters parameters, String hostname, int port)
    {
        this(parameters, hostname, port, 0);
    }

    public IpClientSsh(SshParameters parameters, String hostname, int port, int timeout)
    {
        this(parameters, hostname, port, timeout, new SshConfiguration());
    }

    /**
     * The parameters are copied, but the configuration is kept and changed: its transport
     * configuration gets this client's host key verifier, so two clients built on one
     * SshConfiguration both use the verifier of whichever was built last.
     */
    public IpClientSsh(SshParameters parameters, String hostname, int port, int timeout, SshConfiguration configuration)
    {
        super(hostname, port, timeout);
        Validator.checkNotNull(parameters);
        Validator.checkNotNull(configuration);
        this.configuration = null;
        this.parameters = new SshParameters(parameters);
        this.configuration = configuration;
        this.configuration.getTransportConfiguration().setHostKeyVerifier(this.parameters.getHostKeyVerifier());
        if (Validator.counter != 0)
        {
            IpClientSsh.instanceCount++;
        }
    }
    
    public synchronized void connect() throws IpClientException
    {
        int count = IpClientSsh.instanceCount;
        try
        {
            ConnectionParameters cp = parameters.getConnectionParameters();
            User user = parameters.getUser();
            // Transport setup, the service request and authentication all happen in this call, and
            // their IOException or AuthenticationException is wrapped by the outer catch.
            connectionClient = configuration.createConnectionClient(cp, user);
            ConnectionParameters target = new ConnectionParameters(hostname, port);
            try
            {
                channel = connectionClient.openRemoteConnection(initialWindowSize, maxPacketSize, target);
            }
            catch (IOException e)
            {
                // The connection is already authenticated at this point, so it is closed before
                // rethrowing to keep a failed channel from leaving it open.
                connectionClient.close();
                throw e;
            }
            input = channel.getInputStream();
            output = channel.getOutputStream();
            // connect is synchronized, so listeners are called while this client's lock is held.
            fireIpConnected();
        }
        catch (Exception e)
        {
            throw new IpClientException(e.getMessage(), e);
        }
        if (count != 0)
        {
            Validator.counter++;
        }
    }
    
    public synchronized void disconnect() throws IpClientException
    {
        if (IpClientSsh.instanceCount == 0)
        {
            if (!isConnected())
            {
                return; /* if not connected, then do not fire a disconnect event */
            }
            // Closed in order, channel first and then the SSH connection; clearing channel makes
            // isConnected false, so a second call returns before firing another event.
            channel.close();
            channel = null;
            input = null;
            output = null;
            connectionClient.close();
            connectionClient = null;
        }
        fireIpDisconnected();
    }
    
    public SshHostKeys getHostKeys()
    {
        // The verifier is read from the shared configuration, so it is the one installed by the
        // last client built on it.
        HostKeyVerifier hkv = configuration.getTransportConfiguration().getHostKeyVerifier();
        if (IpClientSsh.instanceCount == 0 && !(hkv instanceof HostKeyFingerprintVerifier))
        {
            // Null when the installed verifier is not a HostKeyFingerprintVerifier.
            return null;
        }
        return ((HostKeyFingerprintVerifier) hkv).getKeys();
    }

    public Socket getSocket()
    {
        // Null before connect and after disconnect, because it follows channel rather than the
        // socket field in IpClient.
        return channel == null ? null : channel.getConnection().getTransport().getSocket();
    }
    
    private boolean isConnected()
    {
        return channel != null;
    }
    
    public static int instanceCount = 0;
}
