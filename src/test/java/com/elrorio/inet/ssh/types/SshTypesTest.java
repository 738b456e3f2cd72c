/*
 * Checks the SSH wire encodings of mpint, uint32 and string against edge values. Every mpint is
 * encoded, compared byte for byte and also decoded back to the same number.
 */
package com.elrorio.inet.ssh.types;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

import org.junit.Test;

public class SshTypesTest {

    private static byte[] mpint(BigInteger v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshMpint.writeBigIntegerTo(v, out);
        byte[] bytes = out.toByteArray();
        // The decode check makes every mpint case a round trip as well as a byte comparison.
        assertEquals(v, SshMpint.readBigIntegerFrom(new ByteArrayInputStream(bytes)));
        return bytes;
    }

    /** The examples of RFC 4251 section 5. */
    @Test
    public void mpintEdges() throws IOException {
        // Zero has no value bytes at all, only a zero length.
        assertArrayEquals(new byte[] {0, 0, 0, 0}, mpint(BigInteger.ZERO));
        // 0x80 needs a leading zero byte, or its set top bit would read back as a negative number.
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, (byte) 0x80}, mpint(BigInteger.valueOf(0x80)));
        // Negatives are two's complement in the fewest bytes: -0x1234 becomes ed cc.
        assertArrayEquals(new byte[] {0, 0, 0, 2, (byte) 0xed, (byte) 0xcc}, mpint(BigInteger.valueOf(-0x1234)));
        // -1 fits in the single byte ff.
        assertArrayEquals(new byte[] {0, 0, 0, 1, (byte) 0xff}, mpint(BigInteger.valueOf(-1)));
    }

    @Test
    public void uint32AboveSignedRange() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0xfffffffe is above Integer.MAX_VALUE, so it is passed as a long and written as four
        // big-endian bytes.
        SshUint32.writeLongTo(0xfffffffeL, out);
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, out.toByteArray());
        assertEquals(0xfffffffeL, SshUint32.readLongFrom(new ByteArrayInputStream(out.toByteArray())));
        // readIntFrom returns the same 32 bits as a signed int, so the value comes back as -2.
        assertEquals(-2, SshUint32.readIntFrom(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void stringRejectsShortAndHugeInput() throws IOException {
        try {
            // The length says 5 but only one byte follows, so the read runs into end of stream.
            SshString.readByteArrayFrom(new ByteArrayInputStream(new byte[] {0, 0, 0, 5, 'a'}));
            fail();
        } catch (EOFException expected) {
        }
        try {
            // A length of 0xffffffff is refused with an IOException other than EOFException, so it
            // fails on the length and not by reading to the end of the stream.
            SshString.readByteArrayFrom(new ByteArrayInputStream(new byte[] {-1, -1, -1, -1}));
            fail();
        } catch (IOException expected) {
            assertFalse(expected instanceof EOFException);
        }
    }
}
