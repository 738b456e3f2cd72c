package com.elrorio.inet.ssh.util;

import java.net.InetAddress;

/**
 * Interface HostKeyVerifier.
 */
public interface HostKeyVerifier {

    /**
     * Checks if is valid key.
     *
     * @param address the address
     * @param keyBlob the key blob
     * @return true, if is valid key
     */
    boolean isValidKey(InetAddress address, byte[] keyBlob);
}
