/*
 * Holds the settings of one connection and hands them out in the forms other code uses: host and
 * port as ConnectionParameters, the credentials as a User, and a host key verifier created on
 * first request when none was given.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.util.ConnectionParameters;

import java.io.File;

/**
 * The settings of an SSH connection: server, user, password, private key
 * and host key verifier.
 */
public class SshParameters {

    private String host;
    /**
     * Stays 22 unless a constructor or setSshPort gives another port.
     */
    private int sshPort = 22;
    private String user;
    private String password;
    private File privateKey;
    private HostKeyVerifier hostKeyVerifier;

    /**
     * Copies every field; the verifier is shared by reference, and if the source has none yet,
     * each instance later creates its own.
     */
    public SshParameters(SshParameters parameters) {
        host = parameters.host;
        sshPort = parameters.sshPort;
        user = parameters.user;
        password = parameters.password;
        privateKey = parameters.privateKey;
        hostKeyVerifier = parameters.hostKeyVerifier;
    }

    public SshParameters(String host, int port, String user, String password) {
        this.host = host;
        this.sshPort = port;
        this.user = user;
        this.password = password;
    }

    public SshParameters(String host, String user, String password) {
        this(host, 22, user, password);
    }

    public void setPrivateKey(File privateKey) {
        this.privateKey = privateKey;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }

    /**
     * Gets the host key verifier; by default one that accepts and remembers
     * the keys of new hosts.
     */
    public synchronized HostKeyVerifier getHostKeyVerifier() {
        // Synchronized so that concurrent callers get the same lazily created verifier rather than
        // two.
        if (hostKeyVerifier == null) {
            hostKeyVerifier = new HostKeyFingerprintVerifier(new SshHostKeys(), true);
        }
        return hostKeyVerifier;
    }

    public ConnectionParameters getConnectionParameters() {
        return new ConnectionParameters(host, sshPort);
    }

    public User getUser() {
        return new User(user, password, privateKey);
    }
}
