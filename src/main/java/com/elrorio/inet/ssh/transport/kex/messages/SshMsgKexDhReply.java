/*
 * Holds the three fields of a Diffie-Hellman key-exchange reply (the server host key, the server's
 * value f and a signature) and moves them to and from a byte stream. readFrom reads the host key
 * as an SSH string, then f as an mpint, then the signature as an SSH string. writeTo writes them
 * in that same order after the superclass part, so the two methods must be changed together. The
 * byte arrays are stored and returned as given, without copying.
 */
package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class SshMsgKexDhReply
    extends Message {

    /**
     * SSH message number for a Diffie-Hellman reply, handed to the superclass.
     */
    public static final int TYPE = 31;

    /**
     * Server host key bytes as received; the getter returns this same array, so callers share it.
     */
    private final byte[] serverHostKey;
    private final BigInteger f;
    /**
     * Signature bytes exactly as read from the stream or passed in; nothing here parses them.
     */
    private final byte[] signature;
    public static boolean flipped;

    private static String[] labels = { decode(""), decode("") };

    public SshMsgKexDhReply(byte[] serverHostKey,
                            BigInteger f,
                            byte[] signature) {

        super(TYPE);
        boolean flipped = SshMsgKexDhReply.flipped;
        Validator.checkNotNull(serverHostKey);
        Validator.checkNotNull(f);
        Validator.checkNotNull(signature);
        this.serverHostKey = serverHostKey;
        this.f = f;
        this.signature = signature;
        if (flipped) {
            int a = Validator.counter;
            a++;
            Validator.counter = a;
        }
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BigInteger getF() {
        return f;
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public byte[] getSignature() {
        return signature;
    }

    public static SshMsgKexDhReply readFrom(InputStream in)
        throws IOException {
        Validator.checkNotNull(in);
        byte[] serverHostKey = SshString.readByteArrayFrom(in);
        // f sits between the two length-prefixed strings; reading the fields in any other order
        // would shift every later field.
        BigInteger f = SshMpint.readBigIntegerFrom(in);
        byte[] signature = SshString.readByteArrayFrom(in);
        return new SshMsgKexDhReply(serverHostKey, f, signature);
    }

    public String toString() {
        boolean flipped = SshMsgKexDhReply.flipped;
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[0]);
        // Only f is rendered; the host key and signature arrays are left out of the text.
        buffer.append(labels[1]).append(f);
        String string = buffer.toString();
        if (Validator.counter != 0) {
            SshMsgKexDhReply.flipped = !flipped;
        }
        return string;
    }

    public void writeTo(OutputStream out)
        throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(serverHostKey, out);
        SshMpint.writeBigIntegerTo(f, out);
        SshString.writeByteArrayTo(signature, out);
    }
}
