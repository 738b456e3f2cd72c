package com.elrorio.inet.ssh.util.keyreader;

import java.security.KeyPair;

/**
 * A private key file format.
 */
public interface KeyPairFormat {

    /**
     * Restores the key pair of a key file.
     *
     * @param keyData the key file's bytes
     * @param password the passphrase of an encrypted key
     * @return the key pair, never null
     * @throws FormatException if the data is not a key of this format and type
     */
    KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException;
}
