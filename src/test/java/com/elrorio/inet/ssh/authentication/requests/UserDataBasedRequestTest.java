/*
 * Checks the bytes UserDataBasedRequest writes for a user: a password request when the user has no
 * key file, and a public-key request signed over the session id when a key file is given. It also
 * checks how a refusal message becomes a RequestFailureException, and how PasswordKBIRequest
 * answers a keyboard-interactive info request. Expected bytes are built with
 * ConnectionMessagesTest.bytes.
 */
package com.elrorio.inet.ssh.authentication.requests;

import static com.elrorio.inet.ssh.connection.messages.ConnectionMessagesTest.bytes;
import static com.elrorio.inet.ssh.connection.messages.ConnectionMessagesTest.write;
import static org.junit.Assert.*;

import com.elrorio.inet.ssh.authentication.RequestFailureException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthInfoRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.KeyPairAssembler;
import com.elrorio.inet.ssh.util.User;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;

public class UserDataBasedRequestTest {

    /**
     * The User takes a name, a password and a key file; a null file leads to password
     * authentication.
     */
    private static UserDataBasedRequest request(String password, File key) {
        UserDataBasedRequest request = new UserDataBasedRequest();
        request.setUser(new User("joe", password, key));
        request.setServiceName("svc");
        return request;
    }

    @Test
    public void sendsThePasswordWithoutKey() throws Exception {
        // Message 50 holds the user, the service, the method "password", a false flag, then the
        // password in clear; the session id passed in does not appear.
        assertArrayEquals(bytes((byte) 50, "joe", "svc", "password", false, "secret"),
                          write(request("secret", null).getRequestMessage(new byte[] {1})));
    }

    @Test
    public void signsTheSessionIdWithTheGivenKey() throws Exception {
        File file = new File(getClass().getResource("/com/elrorio/inet/ssh/util/rsa.pem").toURI());
        byte[] sessionId = {1, 2, 3};
        byte[] sent = write(request("", file).getRequestMessage(sessionId));
        // The key pair is restored from the same PEM file with an empty passphrase to get the
        // public key the request should carry.
        RSAPublicKey key = (RSAPublicKey) new KeyPairAssembler().restoreKeyPair(file, "").getPublic();
        byte[] e = key.getPublicExponent().toByteArray(), n = key.getModulus().toByteArray();
        // The key blob is "ssh-rsa" followed by e and n as length-prefixed BigInteger.toByteArray
        // bytes, which include a leading zero byte when the top bit is set, as mpint encoding
        // needs.
        byte[] blob = bytes("ssh-rsa", e.length, e, n.length, n);
        // The signed part ends with the true flag, the algorithm name and the blob; the signature
        // follows it in sent.
        byte[] signed = bytes((byte) 50, "joe", "svc", "publickey", true, "ssh-rsa", blob.length, blob);
        assertArrayEquals(signed, Arrays.copyOf(sent, signed.length));
        // What follows the signed prefix must be exactly one string holding the signature, so
        // nothing is left once it is read.
        ByteArrayInputStream rest = new ByteArrayInputStream(sent, signed.length, sent.length);
        ByteArrayInputStream signature = new ByteArrayInputStream(SshString.readByteArrayFrom(rest));
        assertEquals(0, rest.available());
        assertEquals("ssh-rsa", SshString.readStringFrom(signature));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(key);
        // The data signed is the session id as a length-prefixed string followed by the whole
        // message up to the signature, checked with SHA1withRSA.
        verifier.update(bytes(sessionId.length, sessionId, signed));
        assertTrue(verifier.verify(SshString.readByteArrayFrom(signature)));
    }

    @Test
    public void refusalCarriesTheMethodsThatCanContinue() throws Exception {
        // The failure body is a comma-separated list of methods that may continue, then a false
        // partial-success flag.
        byte[] failure = bytes("publickey,other-method", false);
        try {
            request("x", null).assertSuccess(SshMsgUserauthFailure.readFrom(new ByteArrayInputStream(failure)));
            fail();
        } catch (RequestFailureException e) {
            assertTrue(e.canContinue("other-method"));
            assertTrue(e.canContinue("publickey"));
            assertFalse(e.canContinue("password"));
            // "key" is not accepted even though "publickey" contains it, so names are compared
            // whole.
            assertFalse(e.canContinue("key"));
        }
    }

    @Test
    public void keyboardInteractiveAnswersEachPromptWithThePassword() throws Exception {
        // The info request body is the name, the instruction, an empty language tag, a count of 2,
        // then each prompt followed by a false echo flag.
        byte[] info = bytes("name", "instruction", "", 2, "Password: ", false, "Again: ", false);
        PasswordKBIRequest request = new PasswordKBIRequest();
        request.setUser(new User("joe", "secret", null));
        // The reply is message 61 with the count 2 and the password once for each prompt.
        assertArrayEquals(bytes((byte) 61, 2, "secret", "secret"), write(request.processServerRequest(
            SshMsgUserauthInfoRequest.readFrom(new ByteArrayInputStream(info)))));
    }
}
