/*
 * Holds a request that applies to the whole connection: a name, a want-reply flag and raw data.
 * accept passes it to onSshMsgGlobalRequest, where the Dispatcher hands it to the connection.
 * readFrom treats any nonzero flag byte as true and takes every byte still available as data.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_GLOBAL_REQUEST (RFC 4254 section 4): name, want reply, then the request data to the
 * end of the message.
 */
public class SshMsgGlobalRequest extends Message implements ConnectionDispatchable {

    public static final int TYPE = 80;

    private final String name;
    private final boolean wantReply;
    private final byte[] data;

    public SshMsgGlobalRequest(String name, boolean wantReply, byte[] data) {
        super(TYPE);
        this.name = name;
        this.wantReply = wantReply;
        this.data = data;
    }

    public void accept(ConnectionMessageDispatcher visitor) {
        visitor.onSshMsgGlobalRequest(this);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return wantReply;
    }

    public static SshMsgGlobalRequest readFrom(InputStream in) throws IOException {
        String name = SshString.readStringFrom(in);
        boolean wantReply = ReadUtil.read(in) != 0;
        return new SshMsgGlobalRequest(name, wantReply, ReadUtil.read(in.available(), in));
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeStringTo(name, out);
        out.write(wantReply ? 1 : 0);
        // Data is written with no length prefix, so it must already be in the request's wire form.
        out.write(data);
    }
}
