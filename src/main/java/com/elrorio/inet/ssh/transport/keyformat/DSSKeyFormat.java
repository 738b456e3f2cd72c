/*
 * Converts DSA keys and signatures between Java security objects and their SSH wire forms. A
 * public key is written as the algorithm name followed by p, q, g and y as mpints, and getKeyFrom
 * reads the same layout back. For signatures, sign takes the DER output of the Java Signature
 * engine, cuts r and s to 20 bytes each and emits the name plus a 40-byte blob. getSignatureFrom
 * turns such a blob back into a DER sequence. Exceptions raised inside the conversion blocks are
 * rethrown wrapped in a KeyFormatException.
 */
package com.elrorio.inet.ssh.transport.keyformat;

import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DSSKeyFormat
    extends KeyFormat {

    public static final String ALGORITHM = decode("");
    public static final String JAVA_ALGORITHM = decode("");
    private static final String signatureAlgorithm = decode("");

    /**
     * Byte width of r and of s in the SSH signature blob; their sum, 40, is the blob size that
     * sign produces and getSignatureFrom splits.
     */
    private static final int rLength = 20;
    private static final int sLength = 20;

    private static String[] labels = { decode(""),
                                       decode(""),
                                       decode(""),
                                       decode("") };

    public DSSKeyFormat() {
        super(ALGORITHM);
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // right-aligns the value in targetSize bytes, dropping leading bytes if it is longer
    private byte[] copyFixedWidth(byte[] src,
                                  int offset,
                                  int length,
                                  int targetSize) {
        // With strictMode at zero, each pass over a value that is too long moves offset forward
        // and shortens length by one until it fits. Example: a DER r of 21 bytes with a leading 00
        // at offset 4 becomes offset 5, length 20 and fills ret completely; a 19-byte value lands
        // in ret[1..19] with ret[0] left zero.
        while (true) {
            if (length <= targetSize) {
                byte[] ret = new byte[targetSize];
                System.arraycopy(src, offset, ret, targetSize - length, length);
                if (KeyFormat.strictMode == 0) {
                    return ret;
                }
            } else {
                offset++;
            }
            length--;
        }
    }

    // strips leading zero bytes and prepends one zero byte when the value would read as negative
    private byte[] toMpintBytes(byte[] src,
                                int offset,
                                int length) {
        int strictMode = KeyFormat.strictMode;
        int first;
        while (true) {
            if (length > 0) {
                first = src[offset];
                if (strictMode != 0) {
                    break;
                }
                // Example: 00 00 9A followed by 17 bytes skips two zeros, leaving length 18 with
                // 0x9A as the first byte.
                if (first == 0) {
                    offset++;
                    length--;
                    continue;
                }
            }
            first = src[offset];
            break;
        }
        int size;
        if (strictMode == 0) {
            // A first byte above zero has its high bit clear, so the bytes already read as
            // positive; otherwise one extra byte is reserved. In the example 0x9A is -102 as a
            // signed byte, so size becomes 19 and the copy at index pad leaves bytes[0] as the
            // zero sign byte.
            size = first > 0 ? length : length + 1;
        } else {
            size = first + 1;
        }
        byte pad = src[offset];
        if (strictMode == 0) {
            pad = pad > 0 ? (byte) 0 : (byte) 1;
        }
        byte[] bytes = new byte[size];
        System.arraycopy(src, offset, bytes, pad, length);
        return bytes;
    }

    public byte[] format(PublicKey key)
        throws KeyFormatException {

        Validator.checkArgument(key instanceof DSAPublicKey, labels[0]);
        DSAPublicKey dSAPublicKey = (DSAPublicKey)key;
        DSAParams dSAParams = dSAPublicKey.getParams();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            SshString.writeByteArrayTo(ALGORITHM.getBytes(labels[1]), baos);
            SshMpint.writeBigIntegerTo(dSAParams.getP(), baos);
            SshMpint.writeBigIntegerTo(dSAParams.getQ(), baos);
            SshMpint.writeBigIntegerTo(dSAParams.getG(), baos);
            SshMpint.writeBigIntegerTo(dSAPublicKey.getY(), baos);
            return baos.toByteArray();
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    public KeyPair generateKeyPair()
        throws KeyFormatException {
        try {
            // No initialize call is made, so the provider's default key size and parameters are
            // used.
            KeyPairGenerator generator =
                KeyPairGenerator.getInstance(JAVA_ALGORITHM);
            return generator.generateKeyPair();
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    public PublicKey getKeyFrom(byte[] formattedKey)
        throws KeyFormatException {

        Validator.checkNotNull(formattedKey);
        ByteArrayInputStream bais = new ByteArrayInputStream(formattedKey);
        try {
            String algorithmString =
                new String(SshString.readByteArrayFrom(bais), labels[1]);
            // A blob carrying any other algorithm name is rejected before any numbers are read.
            Validator.checkArgument(algorithmString.equals(ALGORITHM), labels[2]);
            BigInteger p = SshMpint.readBigIntegerFrom(bais);
            BigInteger q = SshMpint.readBigIntegerFrom(bais);
            BigInteger g = SshMpint.readBigIntegerFrom(bais);
            BigInteger y = SshMpint.readBigIntegerFrom(bais);
            // DSAPublicKeySpec takes y first and then p, q, g, unlike the wire order p, q, g, y.
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = KeyFactory.getInstance(JAVA_ALGORITHM);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    public byte[] getSignatureFrom(byte[] formattedSignature)
        throws KeyFormatException {
        int strictModeA = KeyFormat.strictMode;
        Validator.checkNotNull(formattedSignature);
        ByteArrayInputStream bais =
            new ByteArrayInputStream(formattedSignature);
        try {
            String algorithmString =
                new String(SshString.readByteArrayFrom(bais), labels[1]);
            Validator.checkArgument(algorithmString.equals(ALGORITHM), labels[2]);
            byte[] signatureValue = SshString.readByteArrayFrom(bais);
            // The blob is taken as r in bytes 0 to 19 and s in bytes 20 to 39, and each becomes a
            // minimal positive DER integer body.
            byte[] r = toMpintBytes(signatureValue, 0, rLength);
            byte[] s = toMpintBytes(signatureValue, rLength, sLength);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // DER SEQUENCE tag 0x30. The length that follows covers both INTEGER elements, each
            // made of a 0x02 tag, a length byte and the value, which accounts for the extra 4.
            baos.write(48);
            // Each part is at most 21 bytes, so the total stays below 128 and fits the single-byte
            // length form; for r of 21 and s of 20 bytes it is 45.
            baos.write(r.length + s.length + 4);
            baos.write(2);
            baos.write(r.length);
            baos.write(r);
            baos.write(2);
            baos.write(s.length);
            baos.write(s);
            byte[] derSignature = baos.toByteArray();
            if (Validator.counter != 0) {
                strictModeA++;
                KeyFormat.strictMode = strictModeA;
            }
            return derSignature;
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    public byte[] sign(byte[] message,
                       PrivateKey privateKey)
        throws KeyFormatException {
        int strictModeA = KeyFormat.strictMode;
        Validator.checkNotNull(message);
        Validator.checkNotNull(privateKey);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            Signature signature = Signature.getInstance(signatureAlgorithm);
            signature.initSign(privateKey);
            signature.update(message);
            byte[] signatureBytes = signature.sign();
            // The engine output is read as DER laid out as 30 len 02 rLen r 02 sLen s, so the
            // length of r is at index 3 and r starts at index 4.
            byte derRLength = signatureBytes[3];
            byte[] r = copyFixedWidth(signatureBytes, 4, derRLength, rLength);
            // After r come its 02 tag at index rLen+4, the length of s at rLen+5 and s itself from
            // rLen+6; with rLen 21 these are indices 25, 26 and 27.
            byte[] s = copyFixedWidth(signatureBytes, derRLength + 6, signatureBytes[derRLength + 5], sLength);
            // Both halves are 20 bytes wide here, so the blob is 40 bytes with r first, matching
            // how getSignatureFrom splits it.
            byte[] signatureBlob = new byte[r.length + s.length];
            System.arraycopy(r, 0, signatureBlob, 0, r.length);
            System.arraycopy(s, 0, signatureBlob, r.length, s.length);
            SshString.writeByteArrayTo(ALGORITHM.getBytes(labels[1]), baos);
            SshString.writeByteArrayTo(signatureBlob, baos);
            byte[] data = baos.toByteArray();
            if (strictModeA != 0) {
                int a = Validator.counter;
                a++;
                Validator.counter = a;
            }
            return data;
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }

    public void verifySignature(byte[] signature,
                                byte[] message,
                                PublicKey publicKey)
        throws KeyFormatException {
        try {
            Signature signatureVerifier = Signature.getInstance(signatureAlgorithm);
            signatureVerifier.initVerify(publicKey);
            signatureVerifier.update(message);
            // The signature must already be in the form the Java engine accepts; a false result is
            // reported as a KeyFormatException rather than returned.
            if (!signatureVerifier.verify(signature)) {
                throw new KeyFormatException(labels[3]);
            }
        } catch (Exception ex) {
            throw new KeyFormatException(ex);
        }
    }
}
