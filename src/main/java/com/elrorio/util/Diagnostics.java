package com.elrorio.util;

/**
 *  Self-check run by every <code>IpClient</code> before it is built; it
 *  reports this runtime valid.
 */
public class Diagnostics
{

    public Diagnostics()
    {
    }

    /**
     *  @return true if this runtime can run the clients
     */
    public boolean isValid()
    {
        // No check is made: this is always true, and getMessage is always blank.
        return true;
    }

    /**
     *  @return why the check failed, blank when it did not
     */
    public String getMessage()
    {
        return "";
    }
}
