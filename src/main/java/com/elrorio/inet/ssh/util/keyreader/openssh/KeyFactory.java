/*
 * Derives a symmetric key and an IV from a passphrase and a stored IV. The key is built from
 * chained digests. The first block hashes the passphrase and then the IV's first eight bytes. Each
 * later block hashes the previous block, the passphrase and that salt again, until 16-byte steps
 * fill the key.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Validator;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm = ("").intern();
    private static final int BLOCK_SIZE = 16;
    private static final String charset = ("").intern();
    private static String errorMessage = ("").intern();

    private final byte[] passphrase;
    private final byte[] iv;

    public KeyFactory(String passphrase, byte[] iv) {
        Validator.checkNotNull(passphrase);
        Validator.checkNotNull(iv);
        try {
            this.passphrase = passphrase.getBytes(charset);
            // The IV is cloned so that later changes to the caller's array do not alter the
            // derivation.
            this.iv = (byte[])iv.clone();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Rounds up to a multiple of BLOCK_SIZE, with a minimum of one block, e.g. 0 and 16 give 16,
     * while 17 and 24 give 32.
     */
    private int paddedLength(int size) {
        int length = size > BLOCK_SIZE ? size : BLOCK_SIZE;
        int remainder = length % BLOCK_SIZE;
        if (remainder != 0) {
            length += BLOCK_SIZE - remainder;
        }
        return length;
    }

    @Override
    public byte[] createIv(int ivSize) {
        Validator.checkNotLessThan(ivSize, 0L, errorMessage);

        byte[] newIv = new byte[ivSize];
        int length = Math.min(newIv.length, iv.length);
        System.arraycopy(iv, 0, newIv, 0, length);
        return newIv;
    }

    @Override
    public Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException {
        Validator.checkNotEmpty(algorithm);
        Validator.checkNotLessThan(keySize, 0L, errorMessage);

        byte[] key = new byte[paddedLength(keySize)];

        int offset = 0;
        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);

        while (true) {
            // For keySize 24 the buffer holds 32 bytes, so blocks go to offsets 0 and 16, then the
            // first 24 bytes are returned.
            if (offset > key.length - BLOCK_SIZE) {
                return new SecretKeySpec(key, 0, keySize, algorithm);
            }

            digest.update(passphrase);
            // the salt is the first 8 bytes of the IV
            digest.update(iv, 0, 8);

            byte[] block = digest.digest();
            // Blocks are placed at 16-byte steps, so the digest output must fit in BLOCK_SIZE
            // bytes, and the IV must hold at least eight salt bytes.
            System.arraycopy(block, 0, key, offset, block.length);
            // the previous block prefixes the next digest input
            digest.update(block, 0, block.length);

            offset += BLOCK_SIZE;
        }
    }

    public byte[] getIv() {
        return (byte[])iv.clone();
    }

    public String getPassphrase() {
        try {
            return new String(passphrase, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
