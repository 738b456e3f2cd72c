package com.elrorio.inet.ssh.transport.compression;

/**
 * The "none" compression: payloads pass unchanged.
 */
public class NullCompression implements Compression {

    /**
     * Same array in and out; no copy is made.
     */
    public byte[] compress(byte[] payload) {
        return payload;
    }

    public byte[] uncompress(byte[] payload) {
        return payload;
    }
}
