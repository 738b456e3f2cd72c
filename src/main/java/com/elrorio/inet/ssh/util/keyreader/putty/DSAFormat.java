/*
 * Rebuilds a DSA key pair from a PuTTY file whose key type is the one DSSKeyFormat names: p, q, g
 * and y come from the public blob in that order, and x comes from the private blob.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * PuTTY DSA key: public blob p, q, g, y; private blob x.
 */
public class DSAFormat extends PuTTYFormat {

    protected String getKeyType() {
        return DSSKeyFormat.ALGORITHM;
    }

    protected KeyPairSpec restoreKeyPair(InputStream publicBlob, InputStream privateBlob) throws IOException {
        BigInteger p = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger q = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger g = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger y = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger x = SshMpint.readBigIntegerFrom(privateBlob);
        // Both specs share p, q and g; the Java algorithm name is taken from DSSKeyFormat rather
        // than from the SSH key type.
        return new KeyPairSpec(DSSKeyFormat.JAVA_ALGORITHM, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    }
}
