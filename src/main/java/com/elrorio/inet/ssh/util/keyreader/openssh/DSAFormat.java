/*
 * Turns a DER-style encoded DSA key pair record into matching public and private key specs. A
 * DataReader walks the record bytes in a fixed order: sequence header, a skipped integer, then p,
 * q, g, y and x. Each value sits behind a one-byte tag that is read but never compared.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends OpenSSHFormat {

    private static final String algorithm = ("").intern();

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader input = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        input.readByte(); // sequence tag
        input.readLength();
        input.readByte(); // integer tag
        // The first integer must still be read in full so that the next tag byte lands on p.
        input.readBigInteger(); // skipped
        input.readByte(); // integer tag
        BigInteger p = input.readBigInteger(); // prime p
        input.readByte(); // integer tag
        BigInteger q = input.readBigInteger(); // prime q
        input.readByte(); // integer tag
        BigInteger g = input.readBigInteger(); // generator g
        input.readByte(); // integer tag
        BigInteger y = input.readBigInteger(); // public key y
        input.readByte(); // integer tag
        BigInteger x = input.readBigInteger(); // private key x
        // Both specs share p, q and g, so the two halves carry the same domain parameters.
        return new KeyPairSpec(
                algorithm,
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g)
        );
    }

}
