/*
 * Reads DER-style length fields and signed big integers from a byte stream for the key format
 * parsers. Every call advances the one wrapped stream, so callers must read tags, lengths and
 * values in exactly the order they were written.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Validator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static String errorMessage = ("").intern();

    private final DataInputStream input;

    public DataReader(InputStream input) {
        Validator.checkNotNull(input);

        this.input = new DataInputStream(input);
    }

    public BigInteger readBigInteger() throws IOException {
        // A length that wrapped negative in readLength, or one too large to allocate, becomes an
        // IOException.
        int length = readLength();
        try {
            byte[] buffer = new byte[length];
            input.readFully(buffer);
            return new BigInteger(buffer);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

    public int readByte() throws IOException {
        return input.readByte() & 0xFF;
    }

    /**
     * In short form the byte itself is the length, so 0x30 gives 48. In long form, 0x82 0x01 0x00
     * reads two big-endian bytes and gives 256.
     */
    public int readLength() throws IOException {
        int length = readByte();
        if ((length & 0x80) != 0) {
            // long form: the low bits give the number of following length bytes
            length %= 128;
            int lengthLength = 0;
            for (int i = 0; i < length; i++) {
                lengthLength <<= 8;
                lengthLength |= readByte();
            }
            length = lengthLength;
        }
        return length;
    }
}
