/*
 * IOException for a failed SSH user authentication, with or without a message.
 */
package com.elrorio.inet.ssh.authentication;

import java.io.IOException;

public class AuthenticationException extends IOException {

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }
}
