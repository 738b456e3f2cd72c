/*
 * Rebuilds a DSA key pair from a record's key pair data, supplying the two hooks that SSHComFormat
 * declares: the algorithm name and the parsing of the record.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    private static final String algorithm = "".intern();

    protected String getAlgorithm() {
        return algorithm;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The key pair data holds one length-prefixed string, and the numbers are read from its
        // contents rather than from the outer stream.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // The first multiple-precision integer is read and discarded so that the next read starts
        // at p.
        reader.readMpint();
        BigInteger p = reader.readMpint();
        // Values are stored as p, g, q, y, x, so the reads must keep this order even though the
        // spec constructors take y or x, then p, q, g.
        BigInteger g = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger y = reader.readMpint();
        BigInteger x = reader.readMpint();
        return new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    }

}
