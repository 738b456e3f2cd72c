package com.elrorio.inet.ssh.transport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the SSH messages. A message writes its number and then its fields; each message
 * class reads its fields after the number in a static <code>readFrom(InputStream)</code>.
 */
public abstract class Message {

    public static boolean flowFlag;

    private final int type;

    protected Message(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes only the message number, as one byte. Subclasses call this first and then write their
     * fields.
     */
    public void writeTo(OutputStream out) throws IOException {
        out.write(type);
    }
}
