package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat;
import com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat;
import com.elrorio.util.Validator;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class KeyPairAssembler.
 */
public class KeyPairAssembler {

    private static final int BUFFER_SIZE = 128;
    private final List formats = new ArrayList();
    private static final String[] stringTable;

    static {
        int i = 0;
        String[] buf0 = new String[2];
        int i1 = 0;
        char[] xorChars = "".toCharArray();
        while(xorChars.length>i) {
         int i2;
         switch(i % 5) {
         case 0:
          i2 = 102;
          break;
         case 1:
          i2 = 64;
          break;
         case 2:
          i2 = 94;
          break;
         case 3:
          i2 = 11;
          break;
         default:
          i2 = 78;
          }
         xorChars[i] = (char)(xorChars[i++] ^ i2);
        }
        buf0[0] = new String(xorChars).intern();
        xorChars = "".toCharArray();
        while(xorChars.length>i1) {
         int i2;
         switch(i1 % 5) {
         case 0:
          i2 = 102;
          break;
         case 1:
          i2 = 64;
          break;
         case 2:
          i2 = 94;
          break;
         case 3:
          i2 = 11;
          break;
         default:
          i2 = 78;
          }
         xorChars[i1] = (char)(xorChars[i1++] ^ i2);
        }
        buf0[1] = new String(xorChars).intern();
        stringTable = buf0;
    }

    /**
     * Instantiates a new key pair assembler.
     */
    public KeyPairAssembler() {
        addFormat(new RSAFormat());
        addFormat(new DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.putty.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.RSAFormat());
        addFormat(new com.elrorio.inet.ssh.util.keyreader.vandyke.DSAFormat());
    }

    /**
     * Adds the format.
     *
     * @param format the format
     */
    public void addFormat(KeyPairFormat format) {
        Validator.checkArgument(!containsFormat(format), stringTable[1]);
        formats.add(format);
    }

    /**
     * Contains format.
     *
     * @param format the format
     * @return true, if successful
     */
    public boolean containsFormat(KeyPairFormat format) {
        Validator.checkNotNull(format);
        return formats.contains(format);
    }

    /**
     * Removes the format.
     *
     * @param format the format
     */
    public void removeFormat(KeyPairFormat format) {
        formats.remove(format);
    }

    /**
     * Restore key pair.
     *
     * @param keyFile the key file
     * @param password the password
     * @return the key pair
     * @throws FormatException the format exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public KeyPair restoreKeyPair(File keyFile, String password) throws FormatException, IOException {
        FileInputStream in = new FileInputStream(keyFile);
        try {
            return restoreKeyPair(in, password);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Restore key pair.
     *
     * @param in the in
     * @param password the password
     * @return the key pair
     * @throws FormatException the format exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public KeyPair restoreKeyPair(InputStream in, String password) throws FormatException, IOException {
        Validator.checkNotNull(in);
        Validator.checkNotNull(password);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int count = in.read(buffer);
        for (boolean end = (count == -1); !end; end = (count == -1)) {
            out.write(buffer, 0, count);
            count = in.read(buffer);
        }
        return restoreKeyPair(out.toByteArray(), password);
    }

    /**
     * Restore key pair.
     *
     * @param keyData the key data
     * @param password the password
     * @return the key pair
     * @throws FormatException the format exception
     */
    public KeyPair restoreKeyPair(byte[] keyData, String password) throws FormatException {
        Validator.checkNotNull(keyData);
        Validator.checkNotNull(password);
        Iterator it = formats.iterator();
        for (boolean done = (!it.hasNext()); !done; done = (!it.hasNext())) {
            KeyPairFormat keyFormat = (KeyPairFormat)it.next();
            try {
                return keyFormat.restoreKeyPair(keyData, password);
            } catch (Exception e) {}
        }
        throw new FormatException(stringTable[0]);
    }

}
