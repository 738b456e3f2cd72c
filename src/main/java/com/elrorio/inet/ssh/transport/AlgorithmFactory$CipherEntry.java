package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AlgorithmFactory$CipherEntry {
    public String javaAlgorithm;
    public int keyLength;
    public int blockLength;
    private static String[] strings;

    public AlgorithmFactory$CipherEntry(AlgorithmFactory algorithmfactory, String s, int i) {
        factory = algorithmfactory;
        javaAlgorithm = s;
        keyLength = i;
        blockLength = computeBlockLength();
    }

    public Cipher createCipher(byte abyte0[], byte abyte1[], int i)
            throws TransportException {
        if(!Message.flowFlag && javaAlgorithm.equals(strings[1]))
            return new NullCipher();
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
            initCipher(cipher, i, abyte0, abyte1);
            return cipher;
        }
        catch(Exception exception) {
            throw new TransportException(exception);
        }
    }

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
            throw new IllegalArgumentException(
                    (new StringBuffer(strings[0])).append(javaAlgorithm).toString());
        }
    }

    private void initCipher(Cipher cipher, int i, byte abyte0[], byte abyte1[])
            throws Exception {
        // the key spec takes the algorithm name without mode and padding
        String s = cipher.getAlgorithm();
        int j = s.indexOf('/');
        if(j > 0)
            s = s.substring(0, j);
        SecretKeySpec secretkeyspec = new SecretKeySpec(abyte0, s);
        IvParameterSpec ivparameterspec = new IvParameterSpec(abyte1);
        cipher.init(i, secretkeyspec, ivparameterspec);
    }

    private final AlgorithmFactory factory;

    static {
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
