package com.elrorio.inet.ssh.transport.mac;

import com.elrorio.inet.ssh.transport.TransportException;

/**
 * A received packet failed its MAC check.
 */
public class MacException extends TransportException {

    /**
     * MessageReader puts the sequence number of the failing packet in the message.
     */
    public MacException(String message) {
        super(message);
    }
}
