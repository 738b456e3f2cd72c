package com.elrorio.inet.ssh.authentication.requests;

/**
 * Read by the keyboard-interactive request after each response.
 */
public class RequestFlags {

    /**
     * @return true: the exchange goes on with the server's next message (RFC 4256)
     */
    public static boolean isSet() {
        // Constant; no property or state is read.
        return true;
    }
}
