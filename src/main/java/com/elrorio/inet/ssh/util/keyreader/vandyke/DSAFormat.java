package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;

import java.security.KeyPair;

/**
 * VanDyke's DSA private key file. Its layout has no public description, so
 * every input is refused.
 */
public class DSAFormat implements KeyPairFormat {

    public KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException {
        // Always throws with a null message, so no detail of the input is reported.
        throw new FormatException(null);
    }
}
