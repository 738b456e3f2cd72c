package com.elrorio.inet.ssh.util.keyreader;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the key and IV that decrypt a key file.
 */
public interface IKeyFactory {

    /**
     * Returns an array of ivSize bytes.
     */
    byte[] createIv(int ivSize);

    /**
     * keySize is in bytes; CipherFactory asks for 24 or 32.
     */
    Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException;
}
