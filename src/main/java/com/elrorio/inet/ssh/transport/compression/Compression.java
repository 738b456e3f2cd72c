package com.elrorio.inet.ssh.transport.compression;

/**
 * Compresses outgoing and uncompresses incoming packet payloads (RFC 4253 section 6.2).
 */
public interface Compression {

    /**
     * Implementations may return the given array itself, as NullCompression does.
     */
    byte[] compress(byte[] payload) throws CompressionException;

    byte[] uncompress(byte[] payload) throws CompressionException;
}
