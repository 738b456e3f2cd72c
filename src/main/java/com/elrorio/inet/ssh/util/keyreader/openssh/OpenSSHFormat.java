/*
 * Reads an OpenSSH PEM private key. It checks the BEGIN line against the subclass's algorithm and
 * collects the DEK-Info cipher and IV and the base64 body. It decrypts the body when a cipher is
 * named, then lets the subclass turn the DER data into a KeyPairSpec. Every failure reaches the
 * caller as a FormatException.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.util.Base64;

/**
 * OpenSSH's PEM private key file: BEGIN armor naming the algorithm, optional
 * Proc-Type and DEK-Info headers, base64 DER data, END armor.
 */
public abstract class OpenSSHFormat implements KeyPairFormat {

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    public KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException {
        try {
            InputStream in = new ByteArrayInputStream(keyData);
            String line = ReadUtil.readLine(in);
            // The armor must name this subclass's algorithm, for example "-----BEGIN RSA PRIVATE
            // KEY-----" for RSA, so each subclass refuses other key types.
            if (line == null || !line.trim().equals("-----BEGIN " + getAlgorithm() + " PRIVATE KEY-----")) {
                throw new FormatException(line);
            }
            String encryption = null;
            byte[] iv = null;
            StringBuffer body = new StringBuffer();
            while ((line = ReadUtil.readLine(in)) != null && !line.startsWith("-----END ")) {
                if (line.startsWith("DEK-Info:")) {
                    // Cuts off the 9 characters of "DEK-Info:"; for example, "DEK-Info:
                    // DES-EDE3-CBC,0011223344556677" gives the cipher DES-EDE3-CBC and an 8-byte
                    // IV, and a line without a comma throws inside the try.
                    String info = line.substring(9).trim();
                    int comma = info.indexOf(',');
                    encryption = info.substring(0, comma);
                    String hex = info.substring(comma + 1).trim();
                    iv = new byte[hex.length() / 2];
                    for (int i = 0; i < iv.length; i++) {
                        iv[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                    }
                } else if (line.indexOf(':') < 0) {
                    // Lines with a colon, such as Proc-Type, are skipped; every other line is
                    // base64 body, trimmed and joined.
                    body.append(line.trim());
                }
            }
            Record record = new Record(encryption, iv, Base64.getDecoder().decode(body.toString()));
            if (record.isEncrypted()) {
                record = record.decrypt(new CipherFactory(), new KeyFactory(password, record.getIv()));
            }
            return restoreKeyPair(record).createKeyPair();
        } catch (FormatException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions, such as bad base64, a failed decryption or invalid key specs,
            // become a FormatException carrying their text.
            throw new FormatException(e.toString());
        }
    }
}
