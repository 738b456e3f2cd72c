/*
 * Restores one RSA key pair from a PEM file and from two ppk files and checks that all three give
 * the same keys. Signing with the PEM pair shows that its private and public halves belong
 * together. The ppk pairs must then equal the PEM pair. Wrong passphrases and a header with no
 * body must fail with FormatException.
 */
package com.elrorio.inet.ssh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.Signature;
import org.junit.Test;

/** Key files made with ssh-keygen (PEM) and puttygen (ppk version 2). */
public class KeyPairAssemblerTest {

    /**
     * One assembler serves every call in a test.
     */
    private final KeyPairAssembler assembler = new KeyPairAssembler();

    private KeyPair restore(String file, String password) throws Exception {
        // A relative resource name resolves against this class's package.
        InputStream in = getClass().getResourceAsStream(file);
        try {
            return assembler.restoreKeyPair(in, password);
        } finally {
            // The stream is closed even when restoring throws.
            in.close();
        }
    }

    /**
     * A signature made with the private key verifies with the public key only when the two form
     * one pair.
     */
    private static void assertSigns(KeyPair pair, String algorithm) throws Exception {
        byte[] data = "data".getBytes();
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(pair.getPrivate());
        signature.update(data);
        byte[] signed = signature.sign();
        signature.initVerify(pair.getPublic());
        signature.update(data);
        assertTrue(signature.verify(signed));
    }

    @Test
    public void restoresOneRsaKeyFromPemAndPpkFiles() throws Exception {
        KeyPair pem = restore("rsa.pem", "");
        assertSigns(pem, "SHA1withRSA");
        // Entries come in pairs of file name and passphrase, hence the step of 2 below; an empty
        // string stands for an unencrypted file.
        String[] ppks = {"rsa.ppk", "", "rsa-pass.ppk", "secret"};
        for (int i = 0; i < ppks.length; i += 2) {
            KeyPair ppk = restore(ppks[i], ppks[i + 1]);
            // Both the plain and the passphrase-protected ppk must yield exactly the PEM key.
            assertEquals(pem.getPublic(), ppk.getPublic());
            assertEquals(pem.getPrivate(), ppk.getPrivate());
        }
    }

    @Test
    public void refusesWrongPassphraseAndUnknownData() throws Exception {
        try {
            // A wrong passphrase is reported as a format error and not as some other exception.
            restore("rsa-pass.ppk", "wrong");
            fail();
        } catch (FormatException expected) {
        }
        try {
            // The byte-array overload gets a header line with no key data after it.
            assembler.restoreKeyPair("PuTTY-User-Key-File-2: ssh-rsa\n".getBytes(), "");
            fail();
        } catch (FormatException expected) {
        }
    }
}
