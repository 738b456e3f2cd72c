package com.elrorio.inet.ssh.authentication.requests;

/**
 * Static flag read by the keyboard-interactive request.
 */
public class RequestFlags {

    public static boolean set;

    public static boolean isSet() {
        return set;
    }
}
