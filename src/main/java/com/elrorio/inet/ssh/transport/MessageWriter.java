/*
 * Turns each message into one binary packet: the message writes its payload into a buffer, which
 * is compressed, framed with length and random padding, MACed, then encrypted and written with the
 * MAC after it. setAlgorithms may change algorithms between messages; sequence and byte count
 * persist across changes.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Writes messages as binary packets (RFC 4253 section 6): length, random padding of at
 * least 4 bytes up to the cipher block (at least 8), payload, then the MAC over sequence
 * number and packet.
 */
class MessageWriter {

    private final OutputStream out;
    private Compression compression;
    private Cipher cipher;
    private Mac mac;
    private long sequence;
    private long bytesCount;
    private final SecureRandom random = new SecureRandom();

    MessageWriter(OutputStream out, Compression compression, Cipher cipher, Mac mac) {
        this.out = out;
        setAlgorithms(compression, cipher, mac);
    }

    /** Takes the algorithms for the packets that follow. */
    void setAlgorithms(Compression compression, Cipher cipher, Mac mac) {
        this.compression = compression;
        this.cipher = cipher;
        this.mac = mac;
    }

    long getBytesCount() {
        return bytesCount;
    }

    void close() throws IOException {
        out.close();
    }

    void writeMessage(Message message) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        message.writeTo(buffer);
        byte[] payload = compression.compress(buffer.toByteArray());
        int blockSize = Math.max(8, cipher.getBlockSize());
        // Brings length field, padding byte and payload to a multiple of the block size with at
        // least 4 padding bytes: with blockSize 8, a 14-byte payload gives 8 - 19 % 8 = 5, while a
        // 16-byte payload gives 3, raised to 11.
        int padding = blockSize - (payload.length + 5) % blockSize;
        if (padding < 4)
            padding += blockSize;
        byte[] randomBytes = new byte[padding];
        random.nextBytes(randomBytes);
        buffer.reset();
        SshUint32.writeLongTo(payload.length + padding + 1, buffer);
        buffer.write(padding);
        buffer.write(payload);
        buffer.write(randomBytes);
        byte[] packet = buffer.toByteArray();
        // The MAC is taken before encryption, over the big-endian sequence number and the plain
        // packet.
        for (int i = 24; i >= 0; i -= 8)
            mac.update((byte) (sequence >>> i));
        mac.update(packet);
        byte[] macBytes = mac.doFinal();
        out.write(cipher.update(packet));
        out.write(macBytes);
        out.flush();
        sequence = (sequence + 1) & 0xffffffffL;
        bytesCount += packet.length + macBytes.length;
    }
}
