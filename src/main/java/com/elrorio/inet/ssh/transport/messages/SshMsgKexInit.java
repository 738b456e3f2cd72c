/*
 * SSH_MSG_KEXINIT: a 16-byte cookie, ten name-lists, the first-packet-follows flag and a reserved
 * uint32. readFrom and writeTo use the same field order, and the getters index the lists array by
 * that order. A message built by hand must therefore supply all ten lists in it.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_KEXINIT (RFC 4253 section 7.1). Everything read is kept, so the message is written
 * back byte for byte, as the exchange hash needs.
 */
public class SshMsgKexInit extends Message {

    public static final int TYPE = 20;

    private final byte[] cookie;
    /**
     * Must hold ten lists: the getters read slots 0 to 9 directly, while writeTo writes however
     * many the array holds.
     */
    private final SshNameList[] lists;
    private final boolean firstKexPacketFollows;
    /**
     * Kept as read rather than set to zero, so a received message re-encodes to the same bytes.
     */
    private final long reserved;

    /**
     * @param cookie the 16 random bytes
     * @param lists the ten name-lists in RFC order: kex, host key, encryption, MAC and
     *        compression (each client to server, then server to client), languages
     */
    public SshMsgKexInit(byte[] cookie, SshNameList[] lists, boolean firstKexPacketFollows, long reserved) {
        super(TYPE);
        this.cookie = cookie;
        this.lists = lists;
        this.firstKexPacketFollows = firstKexPacketFollows;
        this.reserved = reserved;
    }

    public SshNameList getKexAlgorithms() {
        return lists[0];
    }

    public SshNameList getServerHostKeyAlgorithms() {
        return lists[1];
    }

    public SshNameList getClientServerEncryptionAlgorithms() {
        return lists[2];
    }

    public SshNameList getServerClientEncryptionAlgorithms() {
        return lists[3];
    }

    public SshNameList getClientServerMacAlgorithms() {
        return lists[4];
    }

    public SshNameList getServerClientMacAlgorithms() {
        return lists[5];
    }

    public SshNameList getClientServerCompressionAlgorithms() {
        return lists[6];
    }

    public SshNameList getServerClientCompressionAlgorithms() {
        return lists[7];
    }

    public SshNameList getClientServerLanguages() {
        return lists[8];
    }

    public SshNameList getServerClientLanguages() {
        return lists[9];
    }

    public static SshMsgKexInit readFrom(InputStream in) throws IOException {
        // The cookie has no length prefix; exactly 16 bytes follow the message number.
        byte[] cookie = ReadUtil.read(16, in);
        SshNameList[] lists = new SshNameList[10];
        for (int i = 0; i < lists.length; i++)
            lists[i] = SshNameList.readFrom(in);
        // One byte, read as true when nonzero.
        boolean firstKexPacketFollows = ReadUtil.read(in) != 0;
        return new SshMsgKexInit(cookie, lists, firstKexPacketFollows, SshUint32.readLongFrom(in));
    }

    /**
     * Each name-list follows a space, in slot order; the cookie, flag and reserved value are left
     * out.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lists.length; i++)
            buffer.append(' ').append(lists[i]);
        return buffer.toString();
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(cookie);
        for (int i = 0; i < lists.length; i++)
            lists[i].writeTo(out);
        out.write(firstKexPacketFollows ? 1 : 0);
        SshUint32.writeLongTo(reserved, out);
    }
}
