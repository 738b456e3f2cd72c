/*
 * Holds the single value e of a Diffie-Hellman key-exchange init message and moves it to and from
 * a byte stream as an SSH mpint. readFrom parses e and builds the instance through the
 * constructor, so a parsed message gets the same null check as one built directly. writeTo lets
 * the superclass write first and then appends e.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhInit
    extends Message {

    /**
     * Message number handed to the superclass; 30 is the SSH number for a Diffie-Hellman init.
     */
    public static final int TYPE = 30;
    private static String label = decode("");

    private final BigInteger e;

    public SshMsgKexDhInit(BigInteger e) {
        super(TYPE);
        Validator.checkNotNull(e);
        this.e = e;
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BigInteger getE() {
        return e;
    }


    public static SshMsgKexDhInit readFrom(InputStream in)
        throws IOException {
        Validator.checkNotNull(in);
        // Reading starts at e itself, so whatever super.writeTo puts before e must already have
        // been consumed by the caller.
        BigInteger e = SshMpint.readBigIntegerFrom(in);
        return new SshMsgKexDhInit(e);
    }

    public String toString() {
        return new StringBuffer(label).append(e).toString();
    }

    public void writeTo(OutputStream out)
        throws IOException {
        super.writeTo(out);
        SshMpint.writeBigIntegerTo(e, out);
    }
}
