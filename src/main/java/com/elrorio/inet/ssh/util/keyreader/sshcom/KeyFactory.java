/*
 * Turns a passphrase into a cipher key and an IV for key records. The passphrase is encoded once
 * at construction and kept as bytes. createKey chains digests of those bytes into as many 16-byte
 * blocks as the key needs, while createIv ignores the passphrase. getPassphrase decodes the stored
 * bytes back with the same charset.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Validator;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm = "".intern();
    private static final int BLOCK_SIZE = 16;
    private static final String charsetName = "".intern();
    private static String errorMessage = "".intern();

    private final byte[] passphraseBytes;

    public KeyFactory(String passphrase){
        Validator.checkNotNull(passphrase);
        try {
            this.passphraseBytes = passphrase.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is rethrown unchecked, keeping only the message.
            throw new RuntimeException(e.getMessage());
        }
    }

    // At least BLOCK_SIZE, rounded up to the next multiple of BLOCK_SIZE.
    private int paddedKeyLength(int keyLength){
        int size = keyLength > BLOCK_SIZE ? keyLength : BLOCK_SIZE;
        // Example: keyLength 24 stays 24, remainder 8, so 32; keyLength 10 is first raised to 16.
        int remainder = size % BLOCK_SIZE;
        if (remainder != 0) {
            size += BLOCK_SIZE - remainder;
        }
        return size;
    }

    public byte[] createIv(int ivLength){
        // A length of zero gives an empty array.
        Validator.checkNotLessThan(ivLength, 0L, errorMessage);
        // IV is zeroes. NOT depending upon passphrase!
        return new byte[ivLength];
    }

    public Key createKey(String keyAlgorithm, int keyLength){
        try{
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] keyBytes = new byte[paddedKeyLength(keyLength)];
            // Each block is the digest of the passphrase followed by all key bytes produced so far.
            for(int start = 0; start <= keyBytes.length - BLOCK_SIZE; start += BLOCK_SIZE){
                digest.update(passphraseBytes);
                digest.update(keyBytes, 0, start);
                // digest() also resets the MessageDigest so the next pass starts a fresh hash; its
                // output must be at least BLOCK_SIZE bytes for this copy.
                System.arraycopy(digest.digest(), 0, keyBytes, start, BLOCK_SIZE);
            }
            // Only the first keyLength bytes form the key; the padding is dropped.
            return new SecretKeySpec(keyBytes, 0, keyLength, keyAlgorithm);
        }catch(Exception e){
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase(){
        try {
            return new String(passphraseBytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

}
