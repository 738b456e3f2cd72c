/*
 * Reads SSH binary packets, decrypting with the current cipher, checking the MAC, uncompressing,
 * and turning each payload into a message. readMessage decrypts the first block to learn the
 * length, then the rest, then reads the MAC trailer. The registry maps the first payload byte to a
 * class whose static readFrom builds the message. setAlgorithms may swap algorithms between
 * packets, while the sequence number and byte count carry over.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.mac.MacException;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Reads binary packets (RFC 4253 section 6) and builds each payload into a message through
 * the static <code>readFrom(InputStream)</code> of the class registered for its number.
 * Reads nothing past the packet it returns.
 */
class MessageReader {

    /** Longest packet_length accepted. */
    private static final int MAX_PACKET_LENGTH = 262144;

    private final InputStream in;
    private Compression compression;
    private Cipher cipher;
    private Mac mac;
    private boolean macCheckAllowed = true;
    /**
     * Unsigned 32-bit packet counter used in every MAC check; it advances for skipped packets too
     * and is not reset by setAlgorithms.
     */
    private long sequence;
    private long bytesCount;
    /**
     * Message number, boxed as Integer, mapped to the Message subclass that parses it.
     */
    private final Hashtable messages = new Hashtable();

    MessageReader(InputStream in, Compression compression, Cipher cipher, Mac mac) {
        this.in = in;
        setAlgorithms(compression, cipher, mac);
    }

    /** Takes the algorithms for the packets that follow. */
    void setAlgorithms(Compression compression, Cipher cipher, Mac mac) {
        this.compression = compression;
        this.cipher = cipher;
        this.mac = mac;
    }

    void setMacCheckAllowed(boolean macCheckAllowed) {
        this.macCheckAllowed = macCheckAllowed;
    }

    void registerMessage(int id, Class messageClass) {
        messages.put(new Integer(id), messageClass);
    }

    void unregisterMessage(int id) {
        messages.remove(new Integer(id));
    }

    boolean knowsMessage(int id) {
        return messages.containsKey(new Integer(id));
    }

    long getBytesCount() {
        return bytesCount;
    }

    void close() throws IOException {
        in.close();
    }

    /**
     * Returns the next message of a registered number; packets of other numbers are skipped.
     *
     * @return the message
     * @throws java.io.EOFException at the end of the stream
     */
    Message readMessage() throws IOException {
        while (true) {
            int first = in.read();
            if (first < 0)
                throw new EOFException();
            // Cipher.getBlockSize returns 0 for ciphers without blocks, so at least 8 bytes are
            // read first.
            int blockSize = Math.max(8, cipher.getBlockSize());
            byte[] head = new byte[blockSize];
            head[0] = (byte) first;
            ReadUtil.read(head, 1, blockSize - 1, in);
            // Only this first block is decrypted before the length is known; the cipher keeps its
            // state, so the later update continues the same stream.
            head = cipher.update(head);
            long length = SshUint32.readLongFrom(new ByteArrayInputStream(head));
            // packet_length plus its four bytes must fill whole blocks, so the packet is never
            // shorter than the head and rest is zero or more; with blockSize 16, length 28 gives
            // 32 bytes.
            if (length < 5 || length > MAX_PACKET_LENGTH || (length + 4) % blockSize != 0)
                throw new TransportException("packet length " + length);
            byte[] packet = new byte[(int) length + 4];
            System.arraycopy(head, 0, packet, 0, blockSize);
            int rest = packet.length - blockSize;
            if (rest > 0) {
                ReadUtil.read(packet, blockSize, rest, in);
                System.arraycopy(cipher.update(packet, blockSize, rest), 0, packet, blockSize, rest);
            }
            byte[] received = ReadUtil.read(mac.getMacLength(), in);
            if (macCheckAllowed) {
                // The MAC covers the big-endian four-byte sequence number, then the decrypted
                // packet.
                for (int i = 24; i >= 0; i -= 8)
                    mac.update((byte) (sequence >>> i));
                mac.update(packet);
                if (!MessageDigest.isEqual(mac.doFinal(), received))
                    throw new MacException("MAC of packet " + sequence);
            }
            sequence = (sequence + 1) & 0xffffffffL;
            bytesCount += packet.length + received.length;
            // packet_length minus padding minus the padding-length byte; a 32-byte packet with
            // padding 10 leaves 32-4-1-10 = 17 bytes.
            int payloadLength = packet.length - 5 - (packet[4] & 0xff);
            if (payloadLength < 1)
                throw new TransportException("padding length " + (packet[4] & 0xff));
            byte[] payload = new byte[payloadLength];
            System.arraycopy(packet, 5, payload, 0, payloadLength);
            payload = compression.uncompress(payload);
            // An unregistered number keeps the loop going, so that packet is dropped.
            Class messageClass = (Class) messages.get(new Integer(payload[0] & 0xff));
            if (messageClass != null)
                return createMessage(messageClass, payload);
        }
    }

    /**
     * A readFrom IOException reaches the caller as is; any other failure, such as a missing
     * method, becomes a TransportException.
     */
    private Message createMessage(Class messageClass, byte[] payload) throws IOException {
        try {
            return (Message) messageClass.getMethod("readFrom", new Class[] {InputStream.class})
                .invoke(null, new Object[] {new ByteArrayInputStream(payload, 1, payload.length - 1)});
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof IOException)
                throw (IOException) e.getTargetException();
            throw new TransportException(e);
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }
}
