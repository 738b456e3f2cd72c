/*
 * Holds the settings for bringing up an SSH connection and does the setup itself.
 * createConnectionClient starts a TransportClient with the transport configuration, runs a service
 * request on it, then runs a copy of the configured authentication request over that transport,
 * and finally wraps the authenticated transport in a ConnectionClient with the connection
 * configuration. The logger level and stream are kept here and also pushed into the transport and
 * connection configurations when set. The service names for both requests come from a static table
 * filled when the class loads.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationRequest;
import com.elrorio.inet.ssh.authentication.requests.UserDataBasedRequest;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.ConnectionConfiguration;
import com.elrorio.inet.ssh.transport.ServiceRequest;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.transport.TransportConfiguration;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.LogLevel;
import com.elrorio.util.Logger;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.PrintStream;

public class SshConfiguration
{
    public ConnectionClient createConnectionClient(ConnectionParameters conParams, User user) throws IOException
    {
        // start underlying transport
        boolean isNotDebugMode = !SshWriter.debugEnabled;

        // The transport is built from the current transportConfiguration, so changes made after
        // this point do not reach an already started transport.
        TransportClient transport = new TransportClient(conParams, transportConfiguration);
        ServiceRequest request = new ServiceRequest();
        request.setServiceName(stringTable[1]);
        request.setSession(transport);
        // run is called on the calling thread and its result is read from getError afterwards
        // rather than from an exception.
        request.run();
        Object requestResult = request.getError();
        if (isNotDebugMode)
        {
            if (requestResult != null)
            {
                // On every failure path in this method the transport is closed before throwing, so
                // a failed setup does not leave it open.
                transport.close();
                throw new IOException(request.getError().getMessage());
            }

            // request an authentication session
            requestResult = this.authenticationRequest.clone();
        }

        AuthenticationRequest authRequest = (AuthenticationRequest) requestResult;
        authRequest.setUser(user);
        authRequest.setServiceName(stringTable[0]);
        authRequest.setTransportSession(transport);
        authRequest.run();

        Throwable error = authRequest.getError();
        if (isNotDebugMode)
        {
            // AuthenticationException is rethrown unchanged so callers can tell a rejected login
            // apart from other errors, which are reduced to an IOException carrying only the
            // message.
            if (error instanceof AuthenticationException)
            {
                transport.close();
                throw ((AuthenticationException) error);
            }
        }
        if (error != null)
        {
            transport.close();
            throw new IOException(error.getMessage());
        }

        // Only a transport that passed both the service request and authentication is handed to
        // ConnectionClient.
        return new ConnectionClient(transport, connectionConfiguration);
    }

    public SshConfiguration()
    {
    }

    public Logger createLogger()
    {
        // Builds a new Logger from the values at call time, so later setter calls do not change
        // loggers already created.
        return new Logger(loggerLevel, loggerStream);
    }

    public AuthenticationRequest getAuthenticationRequest()
    {
        return authenticationRequest;
    }

    public ConnectionConfiguration getConnectionConfiguration()
    {
        return connectionConfiguration;
    }

    public LogLevel getLoggerLevel()
    {
        return loggerLevel;
    }

    public PrintStream getLoggerStream()
    {
        return loggerStream;
    }

    public TransportConfiguration getTransportConfiguration()
    {
        return transportConfiguration;
    }

    public void setAuthenticationRequest(AuthenticationRequest authenticationRequest)
    {
        // The request cannot be null because createConnectionClient clones it for every
        // connection.
        Validator.checkNotNull(authenticationRequest);
        this.authenticationRequest = authenticationRequest;
    }

    public void setConnectionConfiguration(ConnectionConfiguration connectionConfiguration)
    {
        this.connectionConfiguration = connectionConfiguration;
    }

    public void setLoggerLevel(LogLevel loggerLevel)
    {
        this.loggerLevel = loggerLevel;
        // The level is pushed into the sub-configurations present right now; a transport or
        // connection configuration set afterwards does not pick up this level.
        transportConfiguration.setLoggerLevel(loggerLevel);
        connectionConfiguration.setLoggerLevel(loggerLevel);
    }

    public void setLoggerStream(PrintStream loggerStream)
    {
        // Same rule as setLoggerLevel: only the current sub-configurations receive the stream.
        this.loggerStream = loggerStream;
        transportConfiguration.setLoggerStream(loggerStream);
        connectionConfiguration.setLoggerStream(loggerStream);
    }

    public void setTransportConfiguration(TransportConfiguration transportConfiguration)
    {
        Validator.checkNotNull(transportConfiguration);
        // Replacing this also drops a host key verifier that IpClientSsh installed in the previous
        // object.
        this.transportConfiguration = transportConfiguration;
    }

    /**
     * Volatile, so a thread calling createConnectionClient or createLogger sees the latest value
     * set from another thread.
     */
    private volatile LogLevel loggerLevel = LogLevel.DEFAULT;
    private volatile PrintStream loggerStream = System.out;
    private volatile TransportConfiguration transportConfiguration = new TransportConfiguration();
    private volatile ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
    /**
     * Template request; createConnectionClient runs a clone of it, never this object.
     */
    private AuthenticationRequest authenticationRequest = new UserDataBasedRequest();
    private static String stringTable[];

    /**
     * Fills both table entries at class load by XORing each character with one of five keys chosen
     * by its index modulo 5; entry 1 names the first service request and entry 0 the service set
     * on the authentication request.
     */
    static
    {
        String strings[] = new String[2];

        char charArray0[] = "".toCharArray();
        for (int i = 0; i < charArray0.length; i++)
        {
            char c = charArray0[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 0x78;
                    break;

                case 1:
                    c ^= 0x63;
                    break;

                case 2:
                    c ^= 0x4e;
                    break;

                case 3:
                    c ^= 0x14;
                    break;

                default:
                    c ^= 0x17;
                    break;
            }
            charArray0[i] = c;
        }
        strings[0] = new String(charArray0).intern();

        char charArray1[] = "".toCharArray();
        for (int i = 0; i < charArray1.length; i++)
        {
            char c = charArray1[i];
            switch (i % 5)
            {
                case 0:
                    c ^= 0x78;
                    break;

                case 1:
                    c ^= 0x63;
                    break;

                case 2:
                    c ^= 0x4e;
                    break;

                case 3:
                    c ^= 0x14;
                    break;

                default:
                    c ^= 0x17;
                    break;
            }
            charArray1[i] = c;
        }
        strings[1] = new String(charArray1).intern();

        stringTable = strings;
    }
}
