package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.DataInputStream;
import java.io.IOException;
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

    protected KeyPairSpec restoreKeyPair(DataInputStream publicBlob, DataInputStream privateBlob) throws IOException {
        BigInteger e = readMpint(publicBlob);
        BigInteger n = readMpint(publicBlob);
        BigInteger d = readMpint(privateBlob);
        return new KeyPairSpec("RSA", new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }
}
