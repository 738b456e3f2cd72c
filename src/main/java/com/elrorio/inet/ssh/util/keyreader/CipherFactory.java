/*
 * Builds a javax.crypto Cipher for a key-file encryption name by looking the name up
 * case-insensitively in a table of transformations, key algorithms, and key and IV sizes, then
 * asking the IKeyFactory for a key and an IV of those sizes.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Creates the ciphers of the key file encryptions by their names in the files.
 */
public class CipherFactory {

    // name in the file, transformation, key algorithm
    private static final String[][] names = {
        {"DES-EDE3-CBC", "DESede/CBC/PKCS5Padding", "DESede"},
        {"3des-cbc", "DESede/CBC/NoPadding", "DESede"},
        {"aes256-cbc", "AES/CBC/NoPadding", "AES"}
    };
    // key size, IV size
    private static final int[][] sizes = {{24, 8}, {24, 8}, {32, 16}};

    public Cipher createDecipher(String encryptionAlgorithm, IKeyFactory keyFactory) throws GeneralSecurityException {
        return createCipher(Cipher.DECRYPT_MODE, encryptionAlgorithm, keyFactory);
    }

    public Cipher createEncipher(String encryptionAlgorithm, IKeyFactory keyFactory) throws GeneralSecurityException {
        return createCipher(Cipher.ENCRYPT_MODE, encryptionAlgorithm, keyFactory);
    }

    private Cipher createCipher(int mode, String encryptionAlgorithm, IKeyFactory keyFactory)
        throws GeneralSecurityException
    {
        // Rows of names and sizes match by index; for example, "aes256-cbc" is row 2, so the
        // IKeyFactory is asked for a 32-byte AES key and a 16-byte IV.
        for (int i = 0; i < names.length; i++) {
            if (names[i][0].equalsIgnoreCase(encryptionAlgorithm)) {
                Cipher cipher = Cipher.getInstance(names[i][1]);
                cipher.init(mode, keyFactory.createKey(names[i][2], sizes[i][0]),
                        new IvParameterSpec(keyFactory.createIv(sizes[i][1])));
                return cipher;
            }
        }
        // Reached for any name not in the table, including null.
        throw new NoSuchAlgorithmException(encryptionAlgorithm);
    }
}
