/*
 * Derives PuTTY key-file cipher keys from a passphrase: SHA-1 hashes a 32-bit big-endian counter
 * followed by the passphrase, and the results are joined.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * PuTTY's key derivation: SHA-1(uint32 0, passphrase), SHA-1(uint32 1,
 * passphrase) ... cut to the key size; zero IV.
 */
public class KeyFactory implements IKeyFactory {

    private final byte[] passphrase;

    public KeyFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    public byte[] createIv(int ivSize) {
        return new byte[ivSize];
    }

    public Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // Sized one digest longer than the key, so the last 20-byte block fits even when it runs
        // past keySize.
        byte[] key = new byte[keySize + digest.getDigestLength()];
        for (int counter = 0, offset = 0; offset < keySize; counter++) {
            digest.update(new byte[] {(byte)(counter >>> 24), (byte)(counter >>> 16), (byte)(counter >>> 8), (byte)counter});
            digest.update(passphrase);
            byte[] block = digest.digest();
            System.arraycopy(block, 0, key, offset, block.length);
            offset += block.length;
        }
        // Only the first keySize bytes are used; for example, a 32-byte AES key takes all of block
        // 0 and 12 bytes of block 1.
        return new SecretKeySpec(key, 0, keySize, algorithm);
    }
}
