package com.elrorio.inet.ssh.types;

import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH string: a uint32 length followed by that many bytes; text is UTF-8 (RFC 4251 section 5).
 */
public class SshString {

    /** Longest string accepted on reading. */
    public static final int MAX_LENGTH = 262144;

    public static byte[] readByteArrayFrom(InputStream in) throws IOException {
        long length = SshUint32.readLongFrom(in);
        // Checked before allocating, so a large length read from the stream can't force a huge
        // array. It also keeps the int cast below in range, since a uint32 reaches 4294967295.
        if (length > MAX_LENGTH)
            throw new IOException("string length " + length);
        return ReadUtil.read((int) length, in);
    }

    public static String readStringFrom(InputStream in) throws IOException {
        return new String(readByteArrayFrom(in), "UTF-8");
    }

    public static void writeByteArrayTo(byte[] data, OutputStream out) throws IOException {
        // The length is the byte count, not the char count; "é" is 2 bytes in UTF-8.
        SshUint32.writeLongTo(data.length, out);
        out.write(data);
    }

    public static void writeStringTo(String text, OutputStream out) throws IOException {
        writeByteArrayTo(text.getBytes("UTF-8"), out);
    }
}
