/*
 * Holds the logging level and output stream for a connection. Both fields are volatile, so a
 * setter called on one thread is seen by a later createLogger on another.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.transport.SshLogger;
import com.elrorio.util.LogLevel;

import java.io.PrintStream;

/**
 * Settings of a connection: logging.
 */
public class ConnectionConfiguration {

    private volatile LogLevel loggerLevel = LogLevel.DEFAULT;
    private volatile PrintStream loggerStream = System.out;

    public ConnectionConfiguration() {
    }

    /**
     * Reads the level and stream at call time, so a logger made before a setter call keeps the old
     * values.
     */
    public SshLogger createLogger() {
        return new SshLogger(loggerLevel, loggerStream);
    }

    public void setLoggerLevel(LogLevel loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        this.loggerStream = loggerStream;
    }
}
