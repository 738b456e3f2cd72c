/*
 * Holds the settings for a transport: the algorithm factory, the host key verifier and the logger
 * level and stream. The identification line and MAC policy come from methods rather than fields.
 * createLogger uses the level and stream current at each call, so later setters affect only later
 * loggers.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.util.LogLevel;

import java.io.PrintStream;

/**
 * Settings of a transport: algorithms, host key verifier and logging.
 */
public class TransportConfiguration {

    private final AlgorithmFactory algorithmFactory = new AlgorithmFactory();
    /**
     * volatile so a value set on one thread is seen on another; null until set.
     */
    private volatile HostKeyVerifier hostKeyVerifier;
    private volatile LogLevel loggerLevel = LogLevel.DEFAULT;
    private volatile PrintStream loggerStream = System.out;

    public TransportConfiguration() {
    }

    /** Received MACs are always checked. */
    public boolean checkMac() {
        return true;
    }

    public SshLogger createLogger() {
        return new SshLogger(loggerLevel, loggerStream);
    }

    public ProtocolVersion createProtocolVersion() {
        return new ProtocolVersion("2.0", "1.0", null);
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return algorithmFactory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public void setLoggerLevel(LogLevel loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        this.loggerStream = loggerStream;
    }
}
