/*
 * Reads a PuTTY version 2 key file: each line is split at ": " into a field table, and the lines
 * counted by a -Lines field become that field's value. It checks the key type, decodes both blobs,
 * decrypts the private one unless Encryption is "none", checks Private-MAC over the header fields
 * and both blobs, then lets the subclass read the key values.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Hashtable;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PuTTY's private key file, version 2: "Name: value" lines, the public and
 * private blobs in base64 after Public-Lines and Private-Lines, the private
 * blob optionally aes256-cbc encrypted, and an HMAC-SHA-1 over both.
 */
public abstract class PuTTYFormat implements KeyPairFormat {

    private static final String VERSION = "PuTTY-User-Key-File-2";
    private static final String NO_ENCRYPTION = "none";
    private static final String MAC_ALGORITHM = "HmacSHA1";
    private static final String MAC_KEY = "putty-private-key-file-mac-key";
    private static final String CHARSET = "ISO-8859-1";

    /**
     * Gets the key type of the file, e.g. "ssh-rsa".
     */
    protected abstract String getKeyType();

    /**
     * Reads the key pair from the public blob (after the key type) and the private blob.
     */
    protected abstract KeyPairSpec restoreKeyPair(InputStream publicBlob, InputStream privateBlob)
        throws IOException;

    public KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException {
        try {
            InputStream in = new ByteArrayInputStream(keyData);
            Hashtable fields = new Hashtable();
            String line;
            while ((line = ReadUtil.readLine(in)) != null) {
                // Every line outside a -Lines block must hold ": ".
                int colon = line.indexOf(": ");
                if (colon < 0) {
                    throw new FormatException(line);
                }
                String value = line.substring(colon + 2);
                // In "Public-Lines: 4" the colon is at 12, so the test looks at 6 for "-Lines",
                // and the next 4 lines are joined as the value.
                if (line.startsWith("-Lines", colon - 6)) {
                    StringBuffer lines = new StringBuffer();
                    for (int i = Integer.parseInt(value); i > 0; i--) {
                        lines.append(ReadUtil.readLine(in));
                    }
                    value = lines.toString();
                }
                fields.put(line.substring(0, colon), value);
            }
            // The version field's value is the key type, for example "ssh-rsa"; a file of another
            // type, or one without this field, is refused.
            String keyType = (String)fields.get(VERSION);
            if (!getKeyType().equals(keyType)) {
                throw new FormatException(keyType);
            }
            String encryption = (String)fields.get("Encryption");
            byte[] publicBlob = Base64.getDecoder().decode((String)fields.get("Public-Lines"));
            byte[] privateBlob = Base64.getDecoder().decode((String)fields.get("Private-Lines"));
            byte[] passphrase = new byte[0];
            // A missing Encryption field also takes this branch and then fails as an unknown
            // cipher; a null password fails here.
            if (!NO_ENCRYPTION.equals(encryption)) {
                passphrase = password.getBytes("UTF-8");
                // The cipher has no padding, so a wrong passphrase goes unnoticed here and shows
                // up as a MAC mismatch below.
                privateBlob = new CipherFactory().createDecipher(encryption, new KeyFactory(passphrase)).doFinal(privateBlob);
            }

            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(MAC_KEY.getBytes(CHARSET));
            Mac mac = Mac.getInstance(MAC_ALGORITHM);
            // The MAC key is the SHA-1 of the label followed by the passphrase bytes.
            mac.init(new SecretKeySpec(sha.digest(passphrase), MAC_ALGORITHM));
            ByteArrayOutputStream macData = new ByteArrayOutputStream();
            // Each field is framed as an SSH string, and the private blob below enters in
            // decrypted form.
            String[] strings = {keyType, encryption, (String)fields.get("Comment")};
            for (int i = 0; i < strings.length; i++) {
                SshString.writeByteArrayTo(strings[i].getBytes(CHARSET), macData);
            }
            SshString.writeByteArrayTo(publicBlob, macData);
            SshString.writeByteArrayTo(privateBlob, macData);
            byte[] digest = mac.doFinal(macData.toByteArray());
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing in 256 gives three hex digits and the first is dropped, so byte 0x0a
                // becomes "10a" and then "0a".
                hex.append(Integer.toHexString((digest[i] & 255) | 256).substring(1));
            }
            if (!hex.toString().equalsIgnoreCase((String)fields.get("Private-MAC"))) {
                throw new FormatException(hex.toString());
            }

            InputStream publicIn = new ByteArrayInputStream(publicBlob);
            // Skips the key type so that subclasses start at the first key value.
            SshString.readByteArrayFrom(publicIn); // key type
            return restoreKeyPair(publicIn, new ByteArrayInputStream(privateBlob)).createKeyPair();
        } catch (FormatException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions, such as bad base64 or a missing field, become a FormatException
            // with their text.
            throw new FormatException(e.toString());
        }
    }
}
