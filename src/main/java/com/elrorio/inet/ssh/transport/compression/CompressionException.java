/*
 * Failure while compressing or uncompressing a payload, reported as a TransportException.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.inet.ssh.transport.TransportException;

public class CompressionException extends TransportException {

    public CompressionException(String message) {
        super(message);
    }
}
