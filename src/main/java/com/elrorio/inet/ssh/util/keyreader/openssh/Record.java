package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

/**
 * The DER key pair data of a PEM file and its encryption (DEK-Info), if any.
 */
public class Record {

    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;

    /**
     * @param encryptionAlgorithm the cipher name, null if not encrypted
     * @param iv the IV of the cipher, null if not encrypted
     * @param keyPairData the key pair data
     */
    public Record(String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = iv;
        this.keyPairData = keyPairData;
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        if (!isEncrypted()) {
            // A plain record comes back unchanged.
            return this;
        }
        try {
            // The result has a null algorithm and IV, so it counts as not encrypted and decrypting
            // it again returns it as is.
            return new Record(null, null, cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData));
        } catch (Exception e) {
            // Any failure, e.g. bad padding from a wrong passphrase, becomes a FormatException;
            // its message may be null.
            throw new FormatException(e.getMessage());
        }
    }

    public byte[] getIv() {
        // Returns the array itself, so changes to it show in this record.
        return iv;
    }

    public byte[] getKeyPairData() {
        return keyPairData;
    }

    public boolean isEncrypted() {
        return encryptionAlgorithm != null;
    }
}
