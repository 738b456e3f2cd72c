package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.TransportException;

public class KeyExchangeException extends TransportException
{
	public KeyExchangeException()
	{
	}
	public KeyExchangeException(Exception ex)
	{
		super(ex);
	}

	public KeyExchangeException(String message)
	{
		super(message);
	}
}
