/*
 * Base of the transport's failures; as an IOException it passes through every method declaring
 * IOException.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {

    public TransportException() {
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception cause) {
        super(cause);
    }
}
