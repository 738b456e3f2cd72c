/*
 * Runs one SSH user authentication from the user's private key file or password. execute sends the
 * request built by getRequestMessage and reads the reply. For the password method only, it answers
 * a password change request with PasswordExpiredException, and on refusal it hands the same
 * transport session to a PasswordKBIRequest and rethrows that request's error. getRequestMessage
 * encodes the method data and, when a key is given, signs the session id together with the
 * request.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.RequestFailureException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthPasswdChangereq;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.KeyPairAssembler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

/**
 * Authenticates with what the user holds: "publickey" (RFC 4252 section 7) when a private key
 * file is given, the password unlocking it; else "password" (section 8), then keyboard-interactive
 * (RFC 4256) answered with the password if the server refuses the password but allows that.
 */
public class UserDataBasedRequest extends AbstractAuthenticationRequest {

    public UserDataBasedRequest() {
    }

    protected UserDataBasedRequest(UserDataBasedRequest that) {
        super(that);
    }

    public Object clone() {
        return new UserDataBasedRequest(this);
    }

    /**
     * Throws on any failure; returning normally means the reply passed assertSuccess or the
     * keyboard-interactive fallback ended without error.
     */
    protected void execute() throws Exception {
        assertIsValid();
        boolean password = user.getPrivateKey() == null;
        // Number 60 means a password change request only under the password method, so it is
        // mapped to that class just here.
        if (password)
            session.registerMessage(SshMsgUserauthPasswdChangereq.TYPE, SshMsgUserauthPasswdChangereq.class);
        session.sendMessage(getRequestMessage(session.getSessionId()));
        Message reply = receiveResponse();
        if (reply instanceof SshMsgUserauthPasswdChangereq)
            throw new PasswordExpiredException(((SshMsgUserauthPasswdChangereq) reply).getPrompt());
        try {
            assertSuccess(reply);
        } catch (RequestFailureException e) {
            // A key login, or a failure list that lacks AbstractKBIRequest.NAME, rethrows the
            // refusal unchanged.
            if (!password || !e.canContinue(AbstractKBIRequest.NAME))
                throw e;
            PasswordKBIRequest kbi = new PasswordKBIRequest();
            kbi.setUser(user);
            kbi.setServiceName(serviceName);
            kbi.setTransportSession(session);
            // run throws nothing, so the outcome is read back through getError after it returns.
            kbi.run();
            banner += kbi.getBanner();
            // Rethrows the fallback's error with its own type: an Exception as it is, anything
            // else as an Error.
            if (kbi.getError() instanceof Exception)
                throw (Exception) kbi.getError();
            if (kbi.getError() != null)
                throw (Error) kbi.getError();
        }
    }

    /** Builds the request for the user's data, signed over the session id if a key is given. */
    Message getRequestMessage(byte[] sessionId) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        File keyFile = user.getPrivateKey();
        if (keyFile == null) {
            // Boolean FALSE before the password marks a plain login rather than a password change
            // (RFC 4252 section 8).
            data.write(0);
            SshString.writeStringTo(user.getPassword(), data);
            return new SshMsgUserauthRequest(user.getName(), serviceName, "password", data.toByteArray());
        }
        // The user's password doubles as the passphrase that unlocks the key file.
        KeyPair keys = new KeyPairAssembler().restoreKeyPair(keyFile, user.getPassword());
        // Any public key that is not RSA is handled as DSS.
        boolean rsa = keys.getPublic() instanceof RSAPublicKey;
        DSSKeyFormat dss = new DSSKeyFormat();
        String algorithm = rsa ? "ssh-rsa" : dss.getAlgorithm();
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // RSA key blob per RFC 4253 section 6.6: the algorithm name, then e and n as mpints.
        if (rsa) {
            RSAPublicKey key = (RSAPublicKey) keys.getPublic();
            SshString.writeStringTo(algorithm, blob);
            SshMpint.writeBigIntegerTo(key.getPublicExponent(), blob);
            SshMpint.writeBigIntegerTo(key.getModulus(), blob);
        } else {
            blob.write(dss.format(keys.getPublic()));
        }
        // Boolean TRUE says a signature follows; the algorithm name and the key blob as a string
        // come after it.
        data.write(1);
        SshString.writeStringTo(algorithm, data);
        SshString.writeByteArrayTo(blob.toByteArray(), data);
        // the signature covers the session id and the request up to here
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        // The session id comes first as a string, then the whole request so far with its header,
        // as RFC 4252 section 7 lays out the signed data.
        SshString.writeByteArrayTo(sessionId, signed);
        new SshMsgUserauthRequest(user.getName(), serviceName, "publickey", data.toByteArray()).writeTo(signed);
        if (rsa) {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(signed.toByteArray());
            ByteArrayOutputStream sig = new ByteArrayOutputStream();
            SshString.writeStringTo(algorithm, sig);
            SshString.writeByteArrayTo(signature.sign(), sig);
            // The RSA signature is wrapped as the algorithm name plus the signature bytes, and
            // that blob is appended to the data as one more string.
            SshString.writeByteArrayTo(sig.toByteArray(), data);
        } else {
            SshString.writeByteArrayTo(dss.sign(signed.toByteArray(), keys.getPrivate()), data);
        }
        return new SshMsgUserauthRequest(user.getName(), serviceName, "publickey", data.toByteArray());
    }
}
