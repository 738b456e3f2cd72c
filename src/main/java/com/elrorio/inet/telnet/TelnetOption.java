package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A telnet option (RFC 855) and the body of its subnegotiation.
 */
public abstract class TelnetOption
{
    /** The option code */
    protected int optionCode;

    /**
     * Implementations read and write only the body for optionCode, in their own byte format.
     */
    public abstract void readSubnegotiation(InputStream in) throws IOException;

    public abstract void writeSubnegotiation(OutputStream out) throws IOException;
}
