package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * The SSH mpint: a string holding the two's complement value, most significant byte first;
 * zero is the empty string (RFC 4251 section 5).
 */
public class SshMpint {

    public static BigInteger readBigIntegerFrom(InputStream in) throws IOException {
        byte[] bytes = SshString.readByteArrayFrom(in);
        // The empty string means zero; new BigInteger on a zero-length array throws, so that case
        // is handled first.
        return bytes.length == 0 ? BigInteger.ZERO : new BigInteger(bytes);
    }

    public static void writeBigIntegerTo(BigInteger value, OutputStream out) throws IOException {
        // toByteArray gives {0} for zero, but the encoding wants an empty string. It adds a sign
        // byte where needed: 128 becomes 00 80.
        SshString.writeByteArrayTo(value.signum() == 0 ? new byte[0] : value.toByteArray(), out);
    }
}
