/*
 * Rebuilds an RSA key pair from a record's key pair data for SSHComFormat, which declares the name
 * and parsing hooks it fills.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    private static final String algorithm = "".intern();

    protected String getAlgorithm() {
        return algorithm;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The numbers live inside one length-prefixed string, so a second reader is opened on its
        // contents.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // Stored order is e, d, n; the private spec receives only n and d.
        BigInteger e = reader.readMpint();
        BigInteger d = reader.readMpint();
        BigInteger n = reader.readMpint();
        return new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }

}
