package com.elrorio.inet.ssh.transport;

import com.elrorio.util.LogLevel;
import com.elrorio.util.Logger;

import java.io.PrintStream;

/**
 * Logs the events of an SSH session: states and versions at info level, messages at debug
 * level, errors at warning level.
 */
public class SshLogger extends Logger {

    public SshLogger(LogLevel level, PrintStream output) {
        super(level, output);
    }

    public void closed() {
        info("closed");
    }

    public void kexStarted() {
        info("kex started");
    }

    public void suite(AlgorithmSuite suite) {
        // Logs the negotiated suite through its own text form.
        info(String.valueOf(suite));
    }

    public void kexFinished() {
        info("kex finished");
    }

    public void localVersion(ProtocolVersion version) {
        // > marks the local side and < the remote one; messages use the same marks.
        info("> " + version);
    }

    public void remoteVersion(ProtocolVersion version) {
        info("< " + version);
    }

    public void messageReceived(Message message) {
        debug("< " + message);
    }

    public void messageSent(Message message) {
        debug("> " + message);
    }

    /**
     * Named error but logged at warning level, the level the class uses for errors.
     */
    public void error(String message) {
        warning(message);
    }
}
