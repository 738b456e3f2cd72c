/*
 * Base of host key formats, each named by an algorithm string fixed at construction. Subclasses
 * turn public keys to and from SSH blobs, make and unwrap signatures, and generate key pairs.
 * verifySignature returns nothing, so it can only report a failure by throwing.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A host key format: encodes keys and signatures as SSH blobs and checks signatures.
 */
public abstract class KeyFormat {

    public static int strictMode;

    private final String algorithm;

    protected KeyFormat(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public abstract byte[] format(PublicKey key) throws KeyFormatException;

    public abstract KeyPair generateKeyPair() throws KeyFormatException;

    public abstract PublicKey getKeyFrom(byte[] formattedKey) throws KeyFormatException;

    public abstract byte[] getSignatureFrom(byte[] formattedSignature) throws KeyFormatException;

    public abstract byte[] sign(byte[] message, PrivateKey privateKey) throws KeyFormatException;

    public abstract void verifySignature(byte[] signature, byte[] message, PublicKey publicKey)
        throws KeyFormatException;
}
