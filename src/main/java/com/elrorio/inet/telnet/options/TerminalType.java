/*
 * Telnet option with code 24 that holds a terminal type name. Reading a subnegotiation does
 * nothing, and writing one sends a zero byte followed by the name's bytes.
 */
package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TerminalType
extends TelnetOption
{
	private String terminalType = null;

	public TerminalType()
	{
		this.optionCode = 24;
	}


	public TerminalType(String terminalType)
	{
		this();
		this.terminalType = terminalType;
	}


	public String getTerminalType()
	{
		return this.terminalType;
	}


	public void readSubnegotiation(InputStream in)
	throws IOException
	  {}


	public void setTerminalType(String terminalType)
	{
		this.terminalType = terminalType;
	}


	public void writeSubnegotiation(OutputStream out)
	throws IOException
	{
		// terminalType must be set before this call, since getBytes is called on it. getBytes uses
		// the platform default charset.
		out.write(0);
		out.write(this.terminalType.getBytes());
	}
}
