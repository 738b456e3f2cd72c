/*
 * Checks key derivation against the formulas of RFC 4253 section 7.2 by rebuilding each expected
 * key with SHA-1 and comparing. A fixed shared secret, exchange hash and session id feed one
 * KeyCreator. The six keys are then recomputed here, K1 and K2 each time, and the first 30 bytes
 * are compared.
 */
package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import com.elrorio.inet.ssh.types.SshMpint;

import org.junit.Test;

public class KeyCreatorTest {

    static final byte[] H = "exchange hash".getBytes();
    static final byte[] SESSION = "first exchange hash".getBytes();

    static byte[] sharedSecret() throws Exception {
        ByteArrayOutputStream k = new ByteArrayOutputStream();
        // The shared secret enters the hash in SSH mpint form, with its length prefix. The value's
        // top bit is set, so the encoding carries a leading zero byte, as the 0x80 case in the
        // mpint test shows.
        SshMpint.writeBigIntegerTo(new BigInteger("a5f00d1234567890", 16), k);
        return k.toByteArray();
    }

    static KeyCreator keys() throws Exception {
        KeyCreator keys = new KeyCreator(sharedSecret(), H, MessageDigest.getInstance("SHA-1"));
        // The session id differs from H here, so any mix-up of the two in K1 would break the
        // comparison.
        keys.setSessionId(SESSION);
        return keys;
    }

    /** RFC 4253 section 7.2: K1 = HASH(K || H || X || session_id), K2 = HASH(K || H || K1). */
    @Test
    public void keysFollowSection72() throws Exception {
        KeyCreator keys = keys();
        byte[][] got = {keys.createClientServerIV(30), keys.createServerClientIV(30),
            keys.createClientServerCipherKey(30), keys.createServerClientCipherKey(30),
            keys.createClientServerMacKey(30), keys.createServerClientMacKey(30)};
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        // Index i matches the order of got, so the letters run 'A' to 'F': client-to-server IV,
        // server-to-client IV, then the two cipher keys, then the two MAC keys.
        for (int i = 0; i < 6; i++) {
            sha.update(sharedSecret());
            sha.update(H);
            sha.update((byte) ('A' + i));
            // digest(SESSION) appends the session id, finishes K1 and resets the digest, so the K2
            // updates start fresh.
            byte[] k1 = sha.digest(SESSION);
            sha.update(sharedSecret());
            sha.update(H);
            byte[] k2 = sha.digest(k1);
            // SHA-1 yields 20 bytes, so a 30-byte key is all 20 bytes of K1 followed by the first
            // 10 bytes of K2.
            byte[] expected = new byte[30];
            System.arraycopy(k1, 0, expected, 0, 20);
            System.arraycopy(k2, 0, expected, 20, 10);
            assertArrayEquals(expected, got[i]);
        }
        // A request for zero bytes gives an empty array, not a failure.
        assertEquals(0, keys.createClientServerIV(0).length);
    }
}
