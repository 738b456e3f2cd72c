/*
 * Creates and initializes JCE Cipher objects for one configured cipher algorithm, and measures the
 * cipher's block size once when the entry is built. The constructor stores the factory, name and
 * key length, then calls computeBlockLength. That method loads a Cipher by the same rules as
 * createCipher but only reads its block size. createCipher chooses the provider from
 * Message.flowFlag and the factory's provider, then initCipher keys the cipher with a
 * SecretKeySpec and an IvParameterSpec. A two-entry static table, built at class load, supplies
 * the error-message prefix and the name that selects a NullCipher.
 */
package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AlgorithmFactory$CipherEntry {
    /**
     * JCE transformation name passed to Cipher.getInstance; it may carry mode and padding after a
     * slash, which initCipher strips off for the key spec.
     */
    public String javaAlgorithm;
    public int keyLength;
    /**
     * Block size reported by the provider's Cipher, fixed at construction.
     */
    public int blockLength;
    private static String[] strings;

    public AlgorithmFactory$CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
        this.factory = factory;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
        // Must run after factory is assigned, since computeBlockLength reads the factory's
        // provider; a failed lookup makes the constructor throw IllegalArgumentException.
        blockLength = computeBlockLength();
    }

    public Cipher createCipher(byte key[], byte iv[], int opMode)
            throws TransportException {
        // With flowFlag clear and the name equal to strings[1], a NullCipher is returned and no
        // key or IV is applied.
        if(!Message.flowFlag && javaAlgorithm.equals(strings[1]))
            return new NullCipher();
        try {
            Cipher cipher;
            // When flowFlag is set, the factory's provider is ignored and the default JCE provider
            // order decides; otherwise the factory's provider is used if it is non-null.
            if(Message.flowFlag) {
                cipher = Cipher.getInstance(javaAlgorithm);
            } else {
                if(AlgorithmFactory.getProvider(factory) != null)
                    cipher = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.getProvider(factory));
                else
                    cipher = Cipher.getInstance(javaAlgorithm);
            }
            initCipher(cipher, opMode, key, iv);
            return cipher;
        }
        catch(Exception exception) {
            // Any failure, from the lookup or from init rejecting the key or IV, reaches the
            // caller as a TransportException.
            throw new TransportException(exception);
        }
    }

    /**
     * Loads an uninitialized Cipher only to read getBlockSize; in the NullCipher case the value
     * comes from a fresh NullCipher.
     */
    private int computeBlockLength() {
        if(!Message.flowFlag && javaAlgorithm.equals(strings[1]))
            return (new NullCipher()).getBlockSize();
        try {
            Cipher cipher;
            if(Message.flowFlag) {
                cipher = Cipher.getInstance(javaAlgorithm);
            } else {
                if(AlgorithmFactory.getProvider(factory) != null)
                    cipher = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.getProvider(factory));
                else
                    cipher = Cipher.getInstance(javaAlgorithm);
            }
            return cipher.getBlockSize();
        }
        catch(Exception exception) {
            // The message is strings[0] followed by the algorithm name.
            throw new IllegalArgumentException(
                    (new StringBuffer(strings[0])).append(javaAlgorithm).toString());
        }
    }

    private void initCipher(Cipher cipher, int opMode, byte key[], byte iv[])
            throws Exception {
        // the key spec takes the algorithm name without mode and padding
        String algorithm = cipher.getAlgorithm();
        // For example, "AES/CBC/NoPadding" gives slash 3 and key algorithm "AES"; a name with no
        // slash (slash -1) or a leading slash (slash 0) is kept whole.
        int slash = algorithm.indexOf('/');
        if(slash > 0)
            algorithm = algorithm.substring(0, slash);
        SecretKeySpec secretkeyspec = new SecretKeySpec(key, algorithm);
        IvParameterSpec ivparameterspec = new IvParameterSpec(iv);
        // Because init takes an IV spec, the key and iv lengths must suit the algorithm, or init
        // throws.
        cipher.init(opMode, secretkeyspec, ivparameterspec);
    }

    /**
     * Assigned once in the constructor and read for every provider lookup.
     */
    private final AlgorithmFactory factory;

    static {
        // Fills the two-entry table: each char of a literal is XORed with one of five keys chosen
        // by its index mod 5, and the result is interned; e.g. index 7 uses the index-2 key, 0x37.
        String as[] = new String[2];
        char ac[] = "".toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
                case 0: // '\0'
                    c ^= 0x1e;
                    break;

                case 1: // '\001'
                    c ^= 0x32;
                    break;

                case 2: // '\002'
                    c ^= 0x37;
                    break;

                case 3: // '\003'
                    c ^= 7;
                    break;

                default:
                    c ^= 0xf;
                    break;
            }
            ac[i] = c;
        }

        as[0] = (new String(ac)).intern();
        char ac1[] = "".toCharArray();
        for(int j = 0; j < ac1.length; j++)
        {
            char c1 = ac1[j];
            switch(j % 5)
            {
                case 0: // '\0'
                    c1 ^= 0x1e;
                    break;

                case 1: // '\001'
                    c1 ^= 0x32;
                    break;

                case 2: // '\002'
                    c1 ^= 0x37;
                    break;

                case 3: // '\003'
                    c1 ^= 7;
                    break;

                default:
                    c1 ^= 0xf;
                    break;
            }
            ac1[j] = c1;
        }

        as[1] = (new String(ac1)).intern();
        strings = as;
    }
}
