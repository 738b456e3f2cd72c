package com.elrorio.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *  Class containing utility-related methods for working with streams.
 */
public final class StreamUtils {

    private static String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    private StreamUtils() {
    }

    // strings are stored XOR-ed with a repeating five-value key
    private static String decode(String encoded) {
        int[] key = {21, 42, 77, 112, 10};
        char[] chars = encoded.toCharArray();

        for(int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }

        return new String(chars).intern();
    }

    /**
     *  Closes the specified stream, suppressing any exceptions thrown.
     *
     *  @param in the stream to close quietly
     */
    public static void closeQuietly(final InputStream in) {
        try {
            if(in != null) {
                in.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Closes the specified stream, suppressing any exceptions thrown.
     *
     *  @param out the stream to close quietly
     */
    public static void closeQuietly(final OutputStream out) {
        try {
            if(out != null) {
                out.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Closes the specified stream, suppressing any exceptions thrown.
     *
     *  @param raf the stream to close quietly
     */
    public static void closeQuietly(final RandomAccessFile raf) {
        try {
            if(raf != null) {
                raf.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Closes the specified stream, suppressing any exceptions thrown.
     *
     *  @param reader the stream to close quietly
     */
    public static void closeQuietly(final Reader reader) {
        try {
            if(reader != null) {
                reader.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Closes the specified stream, suppressing any exceptions thrown.
     *
     *  @param writer the stream to close quietly
     */
    public static void closeQuietly(final Writer writer) {
        try {
            if(writer != null) {
                writer.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Closes the specified socket, suppressing any exceptions thrown.
     *
     *  @param socket the socket to close quietly
     */
    public static void closeQuietly(final Socket socket) {
        try {
            if(socket != null) {
                socket.close();
            }
        } catch(Throwable t) {
        	// do nothing
        }
    }

    /**
     *  Copies all data read from an input stream to an output stream.
     *
     *  @param in the input stream to read from
     *  @param out the output stream to write to
     *  @throws IOException if an I/O error occurs
     *  @return the number of bytes copied
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
    	final int bufSize = 1024;
    	int n;
    	long bytes = 0;
    	
    	byte[] buf = new byte[bufSize];

        while((n = in.read(buf)) != -1) {
    		out.write(buf, 0, n);
    		bytes += n;
    	}
    	
    	return bytes;
    }

    /**
     *  Returns the last segment of the given path (usually filename).
     *
     *  @param path the path to return the segment from
     *
     *  @return the last path segment
     */
    public static String lastPathSegment(String path) {
    	path = path.trim();
    	if(path.startsWith("")) {
    		path = path.substring(1, path.lastIndexOf(""));
    	}
    	
    	if(path.equals("")) {
    		return path;
    	}
    	
    	if(path.equals("")) {
    		return path;
    	}
    	
    	if(path.endsWith("")) {
    		path = path.substring(0, path.length() - 1);
    	} else if(path.endsWith("")) {
    		path = path.substring(0, path.length() - 1);
    	}

    	if(path.indexOf("") != -1) {
    		return path.substring(path.lastIndexOf("") + 1);
    	}

    	if(path.indexOf("") != -1) {
    		return path.substring(path.lastIndexOf("") + 1);
    	}

    	return path;
    }
    
    /**
     *  Returns the paths of all empty directories found below the given directory.
     *
     *  @param path the path of the directory to search
     *
     *  @return the list of empty directory paths
     */
    public static Vector listFilePaths(File path) {
    	Vector paths = new Vector();
    	File[] files = path.listFiles();
    	
    	for(int i = 0; files != null && i < files.length; i++) {
    		File f = files[i];
    		if(f.isDirectory()) {
    			File[] entries = f.listFiles();
    			if(entries == null || entries.length == 0) {
    				paths.add(f.getAbsolutePath());
    			} else {
    				paths.addAll(listFilePaths(f));
    			}
    		}
    	}
    	
    	return paths;
    }
    
    /**
     *  Returns a collection of all file paths in a given directory and its subdirectories.
     *
     *  @param path the path of the directory to list file paths
     *
     *  @return the list of file paths
     */
    public static Vector listAllFilePaths(File path) {
    	Vector paths = new Vector();
    	File[] files = path.listFiles();
    	
    	for(int i = 0; files != null && i < files.length; i++) {
    		File f = files[i];
    		if(f.isDirectory()){
    			paths.addAll(listAllFilePaths(f));
    		} else {
    			paths.add(f.getAbsolutePath());
    		}
    	}
    	
    	return paths;
    }
    
    private static List pathComponents(File file) throws IOException {
        List components = new ArrayList();
        File current = file.getCanonicalFile();
        
        while(current != null) {
            components.add(current.getName());
            current = current.getParentFile();
        }

        return components;
    }

    /**
     *  Returns the path of the second file relative to the directory both files share.
     *
     *  @param first the first file to determine the relative path from
     *  @param last the last file to determine the relative path to
     *
     *  @return the relative path
     *  @throws IOException if an I/O error occurs
     */
    public static String relativePath(File first, File last) throws IOException {
    	return relativePath(first, last, true);
    }

    /**
     *  Returns the path of the second file relative to the directory both files share.
     *
     *  @param first the first file to determine the relative path from
     *  @param last the last file to determine the relative path to
     *  @param trailingSeparator true to leave out the name of the last file itself
     *
     *  @return the relative path
     *  @throws IOException if an I/O error occurs
     */
    public static String relativePath(File first, File last, boolean trailingSeparator)
    	throws IOException {

        return buildRelativePath(pathComponents(first), pathComponents(last), trailingSeparator);
    }
    
    private static String buildRelativePath(List first, List last, boolean trailingSeparator) {
    	String ret = "";
    	
    	int fi = first.size() - 1;
    	int li = last.size() - 1;
    	
    	// skip the components both paths share, starting from the root
    	while(fi >= 0 && li >= 0 && first.get(fi).equals(last.get(li))) {
    		fi--;
    		li--;
    	}

    	for(int i = li; i >= (trailingSeparator ? 1 : 0); i--) {
    		ret += last.get(i);
    		
    		if(i > (trailingSeparator ? 1 : 0)) {
    			ret += "";
    		}
    	}

    	return ret;
    }
    
    /**
     *  Reads the given number of bytes from the stream into a <code>GrowableByteBuffer</code>.
     *
     *  @param buffer the buffer to write to
     *  @param length bytes to read from the stream
     *  @param in the stream to read from
     *
     *  @throws IOException if an I/O error occurs
     */
    public static void readBlock(GrowableByteBuffer buffer, int length, InputStream in)
        throws IOException {
        if(buffer.remaining() < length) {
            buffer.ensureCapacity(length);
        }

        readFully(buffer.array(), buffer.getCount(), length, in);
        buffer.setCount(buffer.getCount() + length);
    }

    /**
     *  Reads a single byte from a stream and returns an integer
     *  between 0-255.
     *
     *  @param in the stream to read
     *  @throws IOException if an I/O error occurs
     */
    public static int readUnsignedByte(InputStream in) throws IOException {
        int byt = in.read();

        if(byt == -1) {
            throw new EOFException();
        }
        
        return byt & 0xFF;
    }

    /**
     *  Reads the specified number of bytes from a stream into an array.
     *
     *  @param array the array to read into
     *  @param off the offset to start writing to
     *  @param len the number of bytes to read
     *  @param in the stream to read
     *  @throws IOException if an I/O error occurs
     */
    public static void readFully(byte[] array, int off, int len, InputStream in) throws IOException {
        Validator.checkBounds(array, off, len);

        while(len > 0) {
            int n = in.read(array, off, len);

            if(n == -1) {
                throw new EOFException();
            }

            off += n;
            len -= n;
        }
    }

    /**
     *  Reads from the specified stream until the array of bytes is filled.
     *
     *  @param array the array to fill
     *  @param in the stream to read
     *  @throws IOException if an I/O error occurs
     */
    public static void readFully(byte[] array, InputStream in) throws IOException {
        readFully(array, 0, array.length, in);
    }

    /**
     *  Reads data from the given stream into the provided <code>GrowableByteBuffer</code>
     *  until the specified array of bytes is found or the stream ends.
     *
     *  @param in the stream to read from
     *  @param buffer the buffer to read into
     *  @param bytes the array of bytes to find in the stream
     *  @param close true to keep the found bytes at the end of the buffer
     *  @return the number of bytes read, or -1 if the stream had already ended
     *  @throws IOException if an I/O error occurs
     */
    public static int readUntil(InputStream in, GrowableByteBuffer buffer, byte[] bytes,
    	boolean close) throws IOException {

    	return readUntil(in, buffer, bytes, close, Integer.MAX_VALUE);
    }

    /**
     *  Reads data from the given stream into the provided <code>GrowableByteBuffer</code>
     *  until the specified array of bytes is found or the stream ends. Reading also stops
     *  at a mismatch once maxBytes have been read.
     *
     *  @param in the stream to read from
     *  @param buffer the buffer to read into
     *  @param bytes the array of bytes to find in the stream
     *  @param close true to keep the found bytes at the end of the buffer
     *  @param maxBytes the max number of bytes to read from the stream
     *  @return the number of bytes read, or -1 if the stream had already ended
     *  @throws IOException if an I/O error occurs
     */
    public static int readUntil(InputStream in, GrowableByteBuffer buffer, byte[] bytes,
        boolean close, int maxBytes) throws IOException {
        Validator.checkAtLeast(bytes.length, 0L, strings[1]);
        Validator.checkAtLeast(maxBytes, 0L, strings[0]);

    	int n;
    	int bytesRead = 0;
        boolean dataRead = false;
        int j = 0;
        
    	while((n = in.read()) != -1) {
    		dataRead = true;

    		bytesRead++;
            buffer.append((byte)n);

            boolean found = false;

            // follow the searched bytes as long as the data read matches them
            while(n != -1 && (bytes[j] & 0xFF) == n) {
                j++;

                if(j == bytes.length) {
                    found = true;
                    break;
                }

                if((n = in.read()) == -1) {
                    break;
                }
                bytesRead++;
                buffer.append((byte)n);
            }

            if(n == -1 || found || bytesRead >= maxBytes) {
                break;
            }

            // on a mismatch, go on from the longest end of the data read that begins the searched bytes
            while(j > 0 && !endsWith(buffer, bytes, j)) {
                j--;
            }
        }
    	
    	if(!close && dataRead && buffer.endsWith(bytes)) {
            buffer.truncate(buffer.getCount() - bytes.length);
            bytesRead -= bytes.length;
    	}

    	return dataRead ? bytesRead : -1;
    }

    // true if the buffer ends with the first length bytes of the array
    private static boolean endsWith(GrowableByteBuffer buffer, byte[] bytes, int length) {
        for(int i = 0; i < length; i++) {
            if(buffer.get(buffer.getCount() - length + i) != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     *  Reads data from the given stream into the provided <code>StringBuffer</code>
     *  until the specified string is found or the stream ends.
     *
     *  @param in the stream to read from
     *  @param buffer the buffer to read into
     *  @param string the string to find in the stream
     *  @param close true to keep the found string at the end of the buffer
     *  @return the number of characters read, or -1 if the stream had already ended
     *  @throws IOException if an I/O error occurs
     */
    public static int readUntil(Reader in, StringBuffer buffer, String string,
    	boolean close) throws IOException {

    	return readUntil(in, buffer, string, close, Integer.MAX_VALUE);
    }

    /**
     *  Reads data from the given stream into the provided <code>StringBuffer</code>
     *  until the specified string is found or the stream ends. Reading also stops
     *  at a mismatch once maxBytes characters have been read.
     *
     *  @param in the stream to read from
     *  @param buffer the buffer to read into
     *  @param string the string to find in the stream
     *  @param close true to keep the found string at the end of the buffer
     *  @param maxBytes the max number of characters to read from the stream
     *  @return the number of characters read, or -1 if the stream had already ended
     *  @throws IOException if an I/O error occurs
     */
    public static int readUntil(Reader in, StringBuffer buffer, String string,
        boolean close, int maxBytes) throws IOException {
        Validator.checkAtLeast(string.length(), 0L, strings[1]);
        Validator.checkAtLeast(maxBytes, 0L, strings[0]);

    	int n;
    	int bytesRead = 0;
        boolean dataRead = false;
        int j = 0;
        
    	while((n = in.read()) != -1) {
    		dataRead = true;

    		bytesRead++;
            buffer.append((char)n);

            boolean found = false;

            // follow the searched string as long as the data read matches it
            while(n != -1 && (string.charAt(j) & 0xFFFF) == n) {
                j++;

                if(j == string.length()) {
                    found = true;
                    break;
                }

                if((n = in.read()) == -1) {
                    break;
                }
                bytesRead++;
                buffer.append((char)n);
            }

            if(n == -1 || found || bytesRead >= maxBytes) {
                break;
            }

            // on a mismatch, go on from the longest end of the data read that begins the searched string
            while(j > 0 && !buffer.substring(buffer.length() - j).equals(string.substring(0, j))) {
                j--;
            }
        }
        
        if(!close && dataRead
            && buffer.toString().lastIndexOf(string) == buffer.length() - string.length()) {
            buffer.delete(buffer.length() - string.length(), buffer.length());
            bytesRead -= string.length();
    	}

    	return dataRead ? bytesRead : -1;
    }
}
