/*
 * Reads an SSH.com private key file. After the BEGIN armor it collects headers, joining lines that
 * end in a backslash, and the base64 body. It then reads the decoded body as magic, length, key
 * type, cipher name and key data. The key type must mention the subclass's algorithm, and the
 * record is decrypted with the password before the subclass reads it.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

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
import java.util.HashMap;
import java.util.Map;

/**
 * SSH.com's private key file: armor, "Name: value" headers ('\' continues a
 * line), base64 of: uint32 magic, uint32 length, string key type, string
 * cipher name, string key data.
 */
public abstract class SSHComFormat implements KeyPairFormat {

    /**
     * Compared with the first uint32 of the decoded body; any other value means the data is not in
     * this format.
     */
    private static final int MAGIC = 0x3f6ff9eb;

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    public KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException {
        try {
            InputStream in = new ByteArrayInputStream(keyData);
            String line = ReadUtil.readLine(in);
            if (line == null || !line.trim().equals("---- BEGIN SSH2 ENCRYPTED PRIVATE KEY ----")) {
                throw new FormatException(line);
            }
            Map headers = new HashMap();
            StringBuffer body = new StringBuffer();
            String header = "";
            while ((line = ReadUtil.readLine(in)) != null && !line.startsWith("---- END ")) {
                // A line is a header if a header is being continued, or if no body line has come
                // yet and it has a colon past position 0; once the body starts, lines with colons
                // count as body.
                if (header.length() > 0 || (body.length() == 0 && line.indexOf(':') > 0)) {
                    header += line;
                    // A trailing backslash is dropped and the next line appended, so "Comment:
                    // ab\" followed by "cd" gives Comment = "abcd".
                    if (header.endsWith("\\")) {
                        header = header.substring(0, header.length() - 1);
                        continue;
                    }
                    int colon = header.indexOf(':');
                    headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                    header = "";
                } else {
                    body.append(line.trim());
                }
            }
            DataReader reader = new DataReader(new ByteArrayInputStream(Base64.getDecoder().decode(body.toString())));
            if (reader.readInt() != MAGIC) {
                throw new FormatException(null);
            }
            reader.readInt(); // total length
            String keyType = reader.readString();
            // Java evaluates arguments left to right, so the cipher name is read before the key
            // data, as the layout requires.
            Record record = new Record(keyType, reader.readString(), headers, reader.readStringAsByteArray());
            // e.g. "if-modn{sign{rsa-pkcs1-sha1},...}", "dl-modp{sign{dsa-nist-sha1},...}"
            if (keyType.indexOf(getAlgorithm().toLowerCase()) < 0) {
                // The check is a substring test on the lowercased algorithm name, so any key type
                // that mentions it passes.
                throw new FormatException(keyType);
            }
            record = record.decrypt(new CipherFactory(), new KeyFactory(password));
            return restoreKeyPair(record).createKeyPair();
        } catch (FormatException e) {
            throw e;
        } catch (Exception e) {
            throw new FormatException(e.toString());
        }
    }
}
