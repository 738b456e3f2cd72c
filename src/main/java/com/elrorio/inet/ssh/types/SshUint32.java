/*
 * Converts SSH uint32 wire bytes to and from Java numbers, most significant byte first.
 */
package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH uint32: four bytes, most significant first (RFC 4251 section 5).
 */
public class SshUint32 {

    public static long readLongFrom(InputStream in) throws IOException {
        byte[] b = ReadUtil.read(4, in);
        // Only the top byte is masked with 0xffL, because shifting it into bit 31 as an int would
        // give a negative value; bytes ff 00 00 01 yield 4278190081.
        return ((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static int readIntFrom(InputStream in) throws IOException {
        // Values above 2^31 - 1 wrap to negative ints.
        return (int) readLongFrom(in);
    }

    /** Writes the low 32 bits of the value. */
    public static void writeLongTo(long value, OutputStream out) throws IOException {
        out.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        writeLongTo(value, out);
    }
}
