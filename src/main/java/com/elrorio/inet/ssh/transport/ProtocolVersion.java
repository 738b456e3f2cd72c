package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The identification line <code>SSH-protoversion-softwareversion [comments]</code>
 * (RFC 4253 section 4.2).
 */
public class ProtocolVersion {

    private final String version;
    private final String software;
    private final String comments;

    /**
     * @param comments the comments, or null for none
     */
    public ProtocolVersion(String version, String software, String comments) {
        this.version = version;
        this.software = software;
        this.comments = comments;
    }

    public String getVersion() {
        return version;
    }

    /** A peer speaking the same version, or a server of version 1.99, is compatible. */
    public boolean isCompatible(ProtocolVersion other) {
        return version.equals(other.version) || other.version.equals("1.99");
    }

    /**
     * Reads byte by byte up to the identification line, skipping the lines before it.
     */
    public static ProtocolVersion readFrom(InputStream in) throws IOException {
        String line;
        // Lines not starting with SSH- are skipped. End of stream before one arrives gives
        // EOFException.
        do {
            line = ReadUtil.readLine(in);
            if (line == null)
                throw new EOFException();
        } while (!line.startsWith("SSH-"));
        // Searching from index 4 skips the dash after SSH-. No second dash means there is no
        // software version.
        int dash = line.indexOf('-', 4);
        if (dash < 0)
            throw new TransportException(line);
        String rest = line.substring(dash + 1);
        // The first space splits the software version from the comments. "SSH-2.0-1.0 x y" gives
        // version 2.0, software 1.0 and comments "x y"; without a space the comments are null.
        int space = rest.indexOf(' ');
        return new ProtocolVersion(line.substring(4, dash), space < 0 ? rest : rest.substring(0, space),
                                   space < 0 ? null : rest.substring(space + 1));
    }

    public void writeTo(OutputStream out) throws IOException {
        // Sent as ISO-8859-1 with CR LF. toString gives the same text without the line end.
        out.write((this + "\r\n").getBytes("ISO-8859-1"));
        out.flush();
    }

    /** The line without CR LF, as it goes into the exchange hash. */
    public String toString() {
        return "SSH-" + version + "-" + software + (comments == null ? "" : " " + comments);
    }
}
