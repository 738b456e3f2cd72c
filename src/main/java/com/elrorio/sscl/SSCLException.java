package com.elrorio.sscl;

/**
 * An exception thrown during generic Secure Sockets Communications Library (SSCL) processes.
 */
public class SSCLException extends Exception {

    private Exception source;

    /**
     * Initializes an SSCLException with a simple message.
     *
     * @param message The message String describing the cause of this exception.
     */
    public SSCLException(String message) {
        super(message);
    }

    /**
     * Initializes an SSCLException with a simple message and source exception.
     *
     * @param message The message String describing the cause of this exception.
     * @param source  The source exception which caused this exception to be thrown.
     */
    public SSCLException(String message, Exception source) {
        super(message);
        this.source = source;
    }

    /**
     * Retrieves the source exception which caused this exception to be thrown.
     *
     * @return The source exception which caused this exception to be thrown, may be null.
     */
    public Exception getSource() {
        return source;
    }
}
