package com.elrorio.inet.ssh.util;

import java.io.File;

/**
 * The user to authenticate: name, password and, if given, a private key file
 * that the password unlocks.
 */
public class User {

    private final String name;
    private final String password;
    private final File privateKey;

    /**
     * Set once. privateKey is null when no key file was set, and then the password is not used to
     * unlock a key.
     */
    public User(String name, String password, File privateKey) {
        this.name = name;
        this.password = password;
        this.privateKey = privateKey;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public File getPrivateKey() {
        return privateKey;
    }
}
