/*
 * Used once a key exchange yields K and H. Each of the six create methods calls createKey with its
 * own letter, A to F, so every IV and key differs. setSessionId must be called before any create
 * call, since createKey feeds the session id to the digest.
 */
package com.elrorio.inet.ssh.transport;

import java.security.MessageDigest;

/**
 * Derives the IVs and keys of a session from the shared secret K (mpint-encoded) and the
 * exchange hash H (RFC 4253 section 7.2).
 */
public class KeyCreator {

    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final MessageDigest digest;
    private byte[] sessionId;

    public KeyCreator(byte[] sharedSecret, byte[] exchangeHash, MessageDigest digest) {
        this.sharedSecret = sharedSecret;
        this.exchangeHash = exchangeHash;
        this.digest = digest;
    }

    public byte[] getExchangeHash() {
        return exchangeHash;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] createClientServerIV(int length) {
        return createKey('A', length);
    }

    public byte[] createServerClientIV(int length) {
        return createKey('B', length);
    }

    public byte[] createClientServerCipherKey(int length) {
        return createKey('C', length);
    }

    public byte[] createServerClientCipherKey(int length) {
        return createKey('D', length);
    }

    public byte[] createClientServerMacKey(int length) {
        return createKey('E', length);
    }

    public byte[] createServerClientMacKey(int length) {
        return createKey('F', length);
    }

    /** HASH(K || H || letter || session_id), extended by HASH(K || H || key so far). */
    private synchronized byte[] createKey(char letter, int length) {
        // The method is synchronized and resets the digest first, because all six calls share one
        // MessageDigest and any leftover input would change the hash.
        digest.reset();
        digest.update(sharedSecret);
        digest.update(exchangeHash);
        digest.update((byte) letter);
        digest.update(sessionId);
        byte[] key = digest.digest();
        // Example with a 20-byte digest and length 24: the first digest gives 20 bytes, one more
        // round adds 20 to make 40, and the first 24 are returned.
        while (key.length < length) {
            digest.update(sharedSecret);
            digest.update(exchangeHash);
            // Each later round hashes the whole key so far, not only the last block.
            digest.update(key);
            byte[] next = digest.digest();
            byte[] longer = new byte[key.length + next.length];
            System.arraycopy(key, 0, longer, 0, key.length);
            System.arraycopy(next, 0, longer, key.length, next.length);
            key = longer;
        }
        // A requested length shorter than one digest simply truncates it.
        byte[] result = new byte[length];
        System.arraycopy(key, 0, result, 0, length);
        return result;
    }
}
