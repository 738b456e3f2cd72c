package com.elrorio.inet.ssh.util;

import com.elrorio.util.Validator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class ReadUtil.
 */
public class ReadUtil {

    // read(InputStream) reports end of stream as EOFException only while this is zero
    public static int readFlag=0;
	/**
     * Instantiates a new read util.
     */
    protected ReadUtil() {
    }

    /**
     * Read.
     *
     * @param size the size
     * @param in the in
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] read(int size, InputStream in) throws IOException {
        Validator.checkNotNull(in);
        byte[] buffer = new byte[size];
        read(buffer, in);
        return buffer;
    }

    /**
     * Read.
     *
     * @param in the in
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static int read(InputStream in) throws IOException {
        Validator.checkNotNull(in);
        int result = in.read();
        if (readFlag == 0) {
            if (result==-1) {
                throw new EOFException();
            }
        }
        return result;
    }

    /**
     * Read.
     *
     * @param buf the buf
     * @param off the off
     * @param len the len
     * @param in the in
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void read(byte[] buf, int off, int len, InputStream in) throws IOException {
        Validator.checkNotNull(in);
        for (int i = 0; i < len; ) {
            int count = in.read(buf, off + i, len - i);
            if (count < 0) {
                throw new EOFException();
            }
            i += count;
        }

    }

    /**
     * Read.
     *
     * @param buf the buf
     * @param in the in
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void read(byte[] buf, InputStream in) throws IOException {
        read(buf, 0, buf.length, in);
    }

    /**
     * Read line.
     *
     * @param in the in
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String readLine(InputStream in) throws IOException {
        Validator.checkNotNull(in);
        StringBuffer sb = new StringBuffer();
        try {
            char ch;
            while (true) {
                ch = (char)(read(in) & 255);
                if (ch == '\r') {
                    continue;
                }
                if (ch == '\n') {
                    // skip blank lines
                    if (!(sb.length() > 0)) {
                        continue;
                    }
                    break;
                }
                sb.append(ch);
            }
        } catch (EOFException eof) {
           if (sb.length()>0) 
        	return sb.toString();
           else return null;
        }
        return sb.toString();
    }

    /**
     * Read line.
     *
     * @param in the in
     * @param delim the delim
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String readLine(InputStream in, String delim) throws IOException {
        Validator.checkNotNull(in);
        Validator.checkNotNull(delim);
        StringBuffer sb = new StringBuffer();
        try {
            while (true) {
                sb.append((char)(read(in) & 255));
                int pos = sb.toString().indexOf(delim);
                if (pos == 0) {
                    sb.delete(pos, sb.length());
                } else if (pos > 0) {
                    sb.delete(pos, sb.length());
                    break;
                }
            }

        } catch (EOFException eof) {
        	if (sb.length() > 0) return sb.toString();
            else return null;
        }
        return sb.toString();
    }
}
