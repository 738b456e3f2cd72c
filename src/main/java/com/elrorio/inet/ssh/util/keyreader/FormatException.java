package com.elrorio.inet.ssh.util.keyreader;

/**
 * Thrown when key data can't be read in a format.
 */
public class FormatException extends Exception {

    /**
     * The message may be null, as when a format refuses all input.
     */
    public FormatException(String message) {
        super(message);
    }
}
