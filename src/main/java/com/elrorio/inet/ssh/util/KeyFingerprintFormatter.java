package com.elrorio.inet.ssh.util;

/**
 * Interface KeyFingerprintFormatter.
 */
public interface KeyFingerprintFormatter {

    /**
     * Gets the fingerprint.
     *
     * @param keyBlob the key blob
     * @return the fingerprint
     */
    String getFingerprint(byte[] keyBlob);
}
