package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.transport.TransportException;

/**
 * An exception class for key-format errors.
 *
 */
public class KeyFormatException
    extends TransportException {

    /**
     * Construct a new instance.
     *
     */
    public KeyFormatException() {
        super();
    }

    /**
     * Construct a new instance.
     *
     * @param cause an exception that caused this exception
     */
    public KeyFormatException(Exception cause) {
        super(cause);
    }

    /**
     * Construct a new instance.
     *
     * @param message the exception message
     */
    public KeyFormatException(String message) {
        super(message);
    }
}
