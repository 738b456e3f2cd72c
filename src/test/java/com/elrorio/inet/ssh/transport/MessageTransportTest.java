/*
 * Checks that MessageWriter and MessageReader agree on the packet stream, first unencrypted and
 * then after both are switched to aes128-cbc with hmac-sha1. The reader knows only the message
 * types registered with it, and other types are passed over. Byte counts on both ends must stay
 * equal throughout. A second case alters one encrypted byte and expects the MAC check to reject
 * the packet.
 */
package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;

import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.mac.MacException;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;

import org.junit.Test;

public class MessageTransportTest {

    static MessageReader reader(InputStream in) {
        // Both ends start with no compression, no encryption and no MAC, the state before any key
        // exchange.
        MessageReader reader = new MessageReader(in, new NullCompression(), new NullCipher(), new NullMac());
        // Service accept is left unregistered, so the reader skips it in the round trip below.
        reader.registerMessage(SshMsgDisconnect.TYPE, SshMsgDisconnect.class);
        reader.registerMessage(SshMsgServiceRequest.TYPE, SshMsgServiceRequest.class);
        return reader;
    }

    /** Keys both ends as Transport does after NEWKEYS, client to server direction. */
    static void key(MessageWriter writer, MessageReader reader) throws Exception {
        AlgorithmFactory factory = new AlgorithmFactory();
        KeyCreator keys = KeyCreatorTest.keys();
        // Writer and reader get the same key, IV and MAC key because both describe the one
        // client-to-server direction. Only the cipher mode differs between them.
        byte[] key = keys.createClientServerCipherKey(factory.getCipherKeyLength("aes128-cbc"));
        byte[] iv = keys.createClientServerIV(factory.getCipherBlockLength("aes128-cbc"));
        byte[] macKey = keys.createClientServerMacKey(factory.getMacKeyLength("hmac-sha1"));
        writer.setAlgorithms(new NullCompression(), factory.getCipher("aes128-cbc", key, iv, Cipher.ENCRYPT_MODE),
                             factory.getMac("hmac-sha1", macKey));
        reader.setAlgorithms(new NullCompression(), factory.getCipher("aes128-cbc", key, iv, Cipher.DECRYPT_MODE),
                             factory.getMac("hmac-sha1", macKey));
    }

    @Test
    public void roundTripPlainThenKeyed() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        // Writer and reader share one thread, so the 8192-byte pipe buffer must hold every packet
        // written before it is read, or the writer would block.
        MessageReader reader = reader(new PipedInputStream(out, 8192));
        MessageWriter writer = new MessageWriter(out, new NullCompression(), new NullCipher(), new NullMac());

        writer.writeMessage(new SshMsgServiceRequest("first"));
        assertEquals(24, writer.getBytesCount());  // 15 bytes need 9 of padding, as 1 is below 4
        writer.writeMessage(new SshMsgServiceAccept("unregistered, skipped"));
        writer.writeMessage(new SshMsgDisconnect(11, null, ""));
        assertEquals("first", reader.readMessage().toString());
        // The disconnect with reason 11 and an empty description reads back as "11 "; the skipped
        // service accept never surfaces.
        assertEquals("11 ", reader.readMessage().toString());
        // Equal counts show that the reader also counts the bytes of the message it skipped.
        assertEquals(writer.getBytesCount(), reader.getBytesCount());
        // Without a cipher, packets are padded to the 8-byte minimum block, so the total is a
        // multiple of 8.
        assertEquals(0, writer.getBytesCount() % 8);

        // From here on, both ends encrypt and MAC. The counts must still match after the switch.
        key(writer, reader);
        for (int i = 0; i < 3; i++) {
            String name = "keyed message number " + i;
            writer.writeMessage(new SshMsgServiceRequest(name));
            Message m = reader.readMessage();
            assertTrue(m instanceof SshMsgServiceRequest);
            assertEquals(name, m.toString());
        }
        assertEquals(writer.getBytesCount(), reader.getBytesCount());
        // Closing the writer is expected to close the pipe, so the reader then hits end of stream.
        writer.close();
        try {
            reader.readMessage();
            fail();
        } catch (EOFException expected) {
        }
    }

    @Test
    public void changedByteFailsMac() throws Exception {
        PipedOutputStream pipe = new PipedOutputStream();
        MessageReader reader = reader(new PipedInputStream(pipe, 8192));
        // The writer writes into a byte array so the packet can be altered before the reader sees
        // it.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        MessageWriter writer = new MessageWriter(wire, new NullCompression(), new NullCipher(), new NullMac());
        key(writer, reader);
        writer.writeMessage(new SshMsgServiceRequest("some service"));
        byte[] bytes = wire.toByteArray();
        bytes[bytes.length - 21] ^= 1;  // last cipher byte before the 20 MAC bytes
        // The whole altered packet goes into the pipe at once, well within its buffer.
        pipe.write(bytes);
        try {
            reader.readMessage();
            fail();
        } catch (MacException expected) {
        }
    }
}
