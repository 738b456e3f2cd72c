/*
 * Reads big-endian fields from a byte stream: 32-bit ints, length-prefixed byte strings and
 * multiple-precision integers whose prefix counts bits. Each call consumes bytes from the wrapped
 * DataInputStream, so callers must read fields in the order they are stored. Short input ends in
 * the EOFException from readFully, and impossible sizes are rethrown as IOException.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Validator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    private static final String charsetName = "".intern();
    private static String errorMessage = "".intern();

    private final DataInputStream input;

    public DataReader(InputStream input){
        Validator.checkNotNull(input);
        this.input = new DataInputStream(input);
    }

    // Prepends a zero byte so that a set high bit is not taken as a negative sign.
    private byte[] prefixSignByte(byte[] source){
        if(source.length >= 1){
            int firstByte = source[0];
            if(firstByte < 0){
                byte[] target = new byte[source.length + 1];
                System.arraycopy(source, 0, target, 1, source.length);
                return target;
            }
        }
        return source;
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public BigInteger readMpint() throws IOException {
        // The length is given in bits; round up to whole bytes.
        int lengthInOctets = (readInt() + 7)/8;
        if (lengthInOctets == 0) {
            // A zero length reads no bytes from the stream and yields zero.
            return new BigInteger(new byte[1]);
        }
        try{
            byte[] mpintBytes = new byte[lengthInOctets];
            input.readFully(mpintBytes);
            return new BigInteger(prefixSignByte(mpintBytes));
        }catch(NegativeArraySizeException e){
            throw new IOException(errorMessage);
        }catch(OutOfMemoryError e){
            throw new IOException(errorMessage);
        }
    }

    public String readString() throws IOException {
        // Decodes the bytes with the class's fixed charset.
        return new String(readStringAsByteArray(), charsetName);
    }
    
    public byte[] readStringAsByteArray() throws IOException {
        try{
            // The 4-byte length prefix gives the number of bytes that follow; a zero length gives
            // an empty array.
            byte[] bytes = new byte[input.readInt()];
            input.readFully(bytes);
            return bytes;
        }catch(NegativeArraySizeException e){
            throw new IOException(errorMessage);
        }catch(OutOfMemoryError e){
            throw new IOException(errorMessage);
        }
    }

}
