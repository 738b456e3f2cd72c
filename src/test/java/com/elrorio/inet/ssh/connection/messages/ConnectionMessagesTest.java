/*
 * Round-trip tests for connection-layer messages, plus helpers the other SSH tests use: bytes
 * builds expected wire bytes from typed parts, write serializes a Message, and read parses a
 * message body through its static readFrom. Each case must write its expected bytes and be read
 * back into a message that writes the same bytes again.
 */
package com.elrorio.inet.ssh.connection.messages;

import static org.junit.Assert.*;

import com.elrorio.inet.ssh.transport.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ConnectionMessagesTest {

    /** Byte as byte, other numbers as uint32, Boolean as boolean, String as string, byte[] as is. */
    public static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Byte) {
                // Only a Byte becomes one byte; any other Number, Integer included, becomes a
                // 4-byte uint32, so message numbers must be cast to byte.
                out.write((Byte) p);
            } else if (p instanceof Number) {
                long v = ((Number) p).longValue();
                // Only the low 32 bits are kept, most significant byte first; for example, 65535
                // is written as 00 00 FF FF.
                out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
            } else if (p instanceof Boolean) {
                out.write((Boolean) p ? 1 : 0);
            } else if (p instanceof String) {
                byte[] s = ((String) p).getBytes("UTF-8");
                // A string is its UTF-8 length as a uint32 followed by its bytes, built by calling
                // bytes recursively.
                out.write(bytes(s.length, s));
            } else {
                // Any other part must be a byte array and is written as is; a part of another type
                // fails the cast.
                out.write((byte[]) p);
            }
        }
        return out.toByteArray();
    }

    public static byte[] write(Message message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toByteArray();
    }

    /** Reads the fields after the number as the transport's reader does. */
    static Message read(Class<?> type, byte[] message) throws Exception {
        // Skips the first byte, the message number, since readFrom parses only the fields after
        // it.
        InputStream in = new ByteArrayInputStream(message, 1, message.length - 1);
        // readFrom is called reflectively as a static method, so each message class tested here
        // must declare a public static readFrom(InputStream).
        return (Message) type.getMethod("readFrom", InputStream.class).invoke(null, in);
    }

    @Test
    public void writtenAndReadBackAsRfc4254LaysThemOut() throws Exception {
        byte[] data = {9, 8};
        Object[][] cases = {
            {new SshMsgGlobalRequest("tcpip-forward", true, data), bytes((byte) 80, "tcpip-forward", true, data)},
            {new SshMsgChannelOpen("session", 3, 65535, 32768, data), bytes((byte) 90, "session", 3, 65535, 32768, data)},
            {new SshMsgChannelOpenFailure(3, 2, "refused", "en"), bytes((byte) 92, 3, 2, "refused", "en")},
            {new SshMsgChannelWindowAdjust(3, 4096), bytes((byte) 93, 3, 4096)},
            {new SshMsgChannelRequest(3, "pty-req", false, data), bytes((byte) 98, 3, "pty-req", false, data)},
            {new SshMsgChannelFailure(3), bytes((byte) 100, 3)},
        };
        for (Object[] c : cases) {
            byte[] expected = (byte[]) c[1];
            // The class name serves as the assertion message, so a failing case can be told apart.
            assertArrayEquals(c[0].getClass().getName(), expected, write((Message) c[0]));
            assertArrayEquals(expected, write(read(c[0].getClass(), expected)));
        }
    }
}
