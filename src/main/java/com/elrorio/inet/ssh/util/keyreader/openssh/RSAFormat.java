/*
 * Reads the modulus and the public and private exponents from the PKCS #1 RSAPrivateKey DER data
 * of an OpenSSH RSA PEM file.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends OpenSSHFormat {

    private static final String algorithm = "RSA";

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader input = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // Tag bytes are consumed without being checked, so the fields must come in PKCS #1 order:
        // version, n, e, d.
        input.readByte(); // sequence tag
        // The sequence length is read only to move past it.
        input.readLength();
        input.readByte(); // integer tag
        input.readBigInteger(); // version, skipped
        input.readByte(); // integer tag
        BigInteger n = input.readBigInteger(); // modulus
        input.readByte(); // integer tag
        BigInteger e = input.readBigInteger(); // public exponent
        input.readByte(); // integer tag
        BigInteger d = input.readBigInteger(); // private exponent
        // The fields after d are not read, and both specs share the modulus n.
        return new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }

}
