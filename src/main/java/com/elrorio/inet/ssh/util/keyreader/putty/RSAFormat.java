/*
 * Rebuilds an RSA key pair from a PuTTY "ssh-rsa" file, reading e and then n from the public blob
 * and d from the private blob.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * PuTTY RSA key: public blob e, n; private blob d, p, q, iqmp.
 */
public class RSAFormat extends PuTTYFormat {

    protected String getKeyType() {
        return "ssh-rsa";
    }

    protected KeyPairSpec restoreKeyPair(InputStream publicBlob, InputStream privateBlob) throws IOException {
        BigInteger e = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger n = SshMpint.readBigIntegerFrom(publicBlob);
        BigInteger d = SshMpint.readBigIntegerFrom(privateBlob);
        // Only d is read from the private blob, and both specs share the modulus n.
        return new KeyPairSpec("RSA", new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }
}
