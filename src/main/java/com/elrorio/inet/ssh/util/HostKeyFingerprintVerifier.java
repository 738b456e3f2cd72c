package com.elrorio.inet.ssh.util;

import com.elrorio.util.Validator;

import java.net.InetAddress;

/**
 * Class HostKeyFingerprintVerifier.
 */
public class HostKeyFingerprintVerifier implements HostKeyVerifier {

    private static final KeyFingerprintFormatter fingerprintFormatter = new OpenSSHFingerprintFormatter();
    private SshHostKeys keys;
    private boolean newKeysAllowed;

    /**
     * Instantiates a new host key fingerprint verifier.
     *
     * @param keys            the keys
     * @param newKeysAllowed  the new keys allowed
     */
    public HostKeyFingerprintVerifier(SshHostKeys keys, boolean newKeysAllowed) {
        Validator.checkNotNull(keys);
        this.keys = (SshHostKeys)keys.clone();
        this.newKeysAllowed = newKeysAllowed;
    }

    /**
     * Gets the keys.
     *
     * @return the keys
     */
    public SshHostKeys getKeys() {
        return (SshHostKeys)keys.clone();
    }

    /**
     * Checks if is new keys allowed.
     *
     * @return true, if is new keys allowed
     */
    public boolean isNewKeysAllowed() {
        return newKeysAllowed;
    }

	@Override
    public boolean isValidKey(InetAddress address, byte[] keyBlob) {
        Validator.checkNotNull(address);
        Validator.checkNotNull(keyBlob);
        String fingerprint = fingerprintFormatter.getFingerprint(keyBlob);
        boolean valid = keys.containsKey(address, fingerprint);
        if (valid) {
            return true;
        }
        valid = newKeysAllowed;
        if (valid) {
            keys.addKey(address, fingerprint);
        }
        return valid;
    }

}
