/*
 * Turns a key blob into a fingerprint written as colon-separated lowercase hex digest bytes, the
 * form HostKeyFingerprintVerifier looks up in its stored keys. One MessageDigest is created in the
 * static initializer and reused by every getFingerprint call; its algorithm name and error text
 * are rebuilt by XORing characters against a repeating five-value key.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Validator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class OpenSSHFingerprintFormatter.
 */
public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

    private static String errorMessage = fromXorChars(toXorChars(""));
    private static final MessageDigest digest;

    static {
        String algorithm = fromXorChars(toXorChars(""));
        try {
            // A missing algorithm becomes an unchecked exception, so loading the class fails
            // instead of leaving digest unset.
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(errorMessage);
        }
    }

	@Override
    public String getFingerprint(byte[] keyBlob) {
        Validator.checkNotNull(keyBlob);
        byte[] hash = digest.digest(keyBlob);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            if (i > 0) {
                result.append(':');
            }
            // Masking with 255 maps a negative byte such as -1 to 255, so toHexString gives "ff"
            // rather than "ffffffff".
            int octet = hash[i] & 255;
            String hex = Integer.toHexString(octet);
            // Values below 16 give one digit, for example 10 gives "a", which is padded to "0a" so
            // each byte takes two characters.
            if (hex.length() == 1) {
                result.append('0');
            }
            result.append(hex);
        }

        return result.toString();
    }

    private static char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length<2) {
         result[0]^=0x2B;
        }
        return result;
    }

    private static String fromXorChars(char[] array) {
        int i = 0;
        char[] charr = array;
        int y = array.length;
        do {
         if (y<=i)
          return new String(charr).intern();
         int x;
         // The key cycles every five positions, so positions 0, 5 and 10 all use 0x1C.
         switch (i%5) {
         case 0:
          x=0x1C;
         break;
         case 1:
          x=0x2B;
         break;
         case 2:
          x=0x4A;
         break;
         case 3:
          x=0x22;
         break;
         default:
          x=0x2B;
         break;
         }
         // The passed array is changed in place, and the string built from it is interned.
         charr[i]=(char)(charr[i]^x);
         i++;
        } while (true);
    }
}
