/*
 * Holds the host, port, connect timeout, read timeout and buffer sizes for opening a socket.
 * createSocket passes all of these but the read timeout to TimedSocket.getSocket, then applies the
 * read timeout to the returned socket. Setters for host, port and both timeouts check their input
 * through Validator, and every constructor calls them, so construction applies the same checks.
 * Buffer sizes start at -1 and are not checked, and only their accessors are synchronized.
 */
package com.elrorio.inet.util;

import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

public class ConnectionParameters
	implements Serializable
{

	/**
	 * For Socket.setSoTimeout, zero means no timeout; the shorter constructors pass it as the
	 * default for both timeouts.
	 */
	public static final int INFINITE_TIMEOUT = 0;
	private String host;
	private int port;
	private int connectionTimeout;
	private int soTimeout;
	private int sendBuffer;
	private int receiveBuffer;
	public static boolean strictMode;
	public static boolean s_strictMode;

	/**
	 * Values from the source pass through the setters, so the copy is rechecked. The buffer fields
	 * are set to -1 first, then overwritten with the source's values.
	 */
	public ConnectionParameters(ConnectionParameters parameters)
	{
		sendBuffer = -1;
		receiveBuffer = -1;
		setHost(parameters.host);
		setPort(parameters.port);
		setConnectionTimeout(parameters.connectionTimeout);
		setSoTimeout(parameters.soTimeout);
		setSendBuffer(parameters.sendBuffer);
		setReceiveBuffer(parameters.receiveBuffer);
	}

	/**
	 * Uses a zero connect timeout and leaves both buffers at -1.
	 */
	public ConnectionParameters(String host, int port)
	{
		this(host, port, INFINITE_TIMEOUT);
	}

	public ConnectionParameters(String host, int port, int connectionTimeout)
	{
		sendBuffer = -1;
		receiveBuffer = -1;
		setHost(host);
		setPort(port);
		setConnectionTimeout(connectionTimeout);
		setSoTimeout(INFINITE_TIMEOUT);
	}

	public ConnectionParameters(String host, int port, int sendBuffer, int receiveBuffer)
	{
		this(host, port, INFINITE_TIMEOUT, sendBuffer, receiveBuffer);
	}

	public ConnectionParameters(String host, int port, int connectionTimeout, int sendBuffer, int receiveBuffer)
	{
		this.sendBuffer = -1;
		this.receiveBuffer = -1;
		setHost(host);
		setPort(port);
		setConnectionTimeout(connectionTimeout);
		setSoTimeout(INFINITE_TIMEOUT);
		setSendBuffer(sendBuffer);
		setReceiveBuffer(receiveBuffer);
	}

	public Socket createSocket()
		throws IOException
	{
		// Any IOException from TimedSocket escapes before the read timeout is applied.
		Socket socket = TimedSocket.getSocket(host, port, connectionTimeout, sendBuffer, receiveBuffer);
		socket.setSoTimeout(soTimeout);
		return socket;
	}

	public int getConnectionTimeout()
	{
		return connectionTimeout;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public synchronized int getReceiveBuffer()
	{
		return receiveBuffer;
	}

	public synchronized int getSendBuffer()
	{
		return sendBuffer;
	}

	public int getSoTimeout()
	{
		return soTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout)
	{
		// Rejects negative values; zero is accepted.
		Validator.checkMinimum(connectionTimeout, 0L, strings[0]);
		this.connectionTimeout = connectionTimeout;
	}

	public void setHost(String host)
	{
		Validator.checkNotNull(host);
		this.host = host;
	}

	public void setPort(int port)
	{
		// The port must lie in 0..65535 inclusive.
		Validator.checkRange(port, 0L, 65535L, strings[0]);
		this.port = port;
	}

	public synchronized void setReceiveBuffer(int receiveBuffer)
	{
		this.receiveBuffer = receiveBuffer;
	}

	public synchronized void setSendBuffer(int sendBuffer)
	{
		this.sendBuffer = sendBuffer;
	}

	public void setSoTimeout(int soTimeout)
	{
		Validator.checkMinimum(soTimeout, 0L, strings[1]);
		this.soTimeout = soTimeout;
	}

	private static String strings[];

	static
	{
		// Builds the strings passed to the Validator checks, XORing each character with a key that
		// cycles through five values by position.
		String encoded[] = { "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				int key;
				switch(i % 5)
				{
				case 0:
					key = 88;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 89;
					break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
