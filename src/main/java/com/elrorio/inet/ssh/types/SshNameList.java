package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The SSH name-list: a string of comma-separated names (RFC 4251 section 5). The text is
 * kept as read, so the list is written back byte for byte.
 */
public class SshNameList {

    private final String text;

    public SshNameList(String text) {
        this.text = text;
    }

    /**
     * Returns the first name of this list that the other list also holds (RFC 4253 section 7.1).
     *
     * @throws NoSuchElementException if the lists have no name in common
     */
    public String getFirstCommonNameFrom(SshNameList other) {
        // Wrapping both sides in commas makes indexOf match whole names only; ",aes128," is not
        // found in ",aes128-ctr,aes256-ctr,".
        String others = "," + other.text + ",";
        // Empty tokens are skipped, so "a,,b" gives a and b; an empty list never matches and
        // throws.
        StringTokenizer names = new StringTokenizer(text, ",");
        while (names.hasMoreTokens()) {
            String name = names.nextToken();
            if (others.indexOf("," + name + ",") >= 0)
                return name;
        }
        throw new NoSuchElementException(text + " / " + other.text);
    }

    public static SshNameList readFrom(InputStream in) throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so writeTo gives the same bytes.
        return new SshNameList(new String(SshString.readByteArrayFrom(in), "ISO-8859-1"));
    }

    public void writeTo(OutputStream out) throws IOException {
        SshString.writeByteArrayTo(text.getBytes("ISO-8859-1"), out);
    }

    public String toString() {
        return text;
    }
}
