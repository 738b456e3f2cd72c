/*
 * Holds an algorithm name with public and private KeySpecs until createKeyPair turns them into
 * keys through the JCA KeyFactory of that algorithm.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.spec.KeySpec;

/**
 * The algorithm and the public and private key specifications of a key pair.
 */
public class KeyPairSpec {

    private final String algorithm;
    private final KeySpec publicKeySpec;
    private final KeySpec privateKeySpec;

    public KeyPairSpec(String algorithm, KeySpec publicKeySpec, KeySpec privateKeySpec) {
        this.algorithm = algorithm;
        this.publicKeySpec = publicKeySpec;
        this.privateKeySpec = privateKeySpec;
    }

    public KeyPair createKeyPair() throws GeneralSecurityException {
        java.security.KeyFactory factory = java.security.KeyFactory.getInstance(algorithm);
        // Throws GeneralSecurityException if the algorithm is unknown or if either spec does not
        // suit it.
        return new KeyPair(factory.generatePublic(publicKeySpec), factory.generatePrivate(privateKeySpec));
    }
}
