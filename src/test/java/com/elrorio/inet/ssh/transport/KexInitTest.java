/*
 * Tests key-exchange init handling: SshMsgKexInit must read and then write back the same bytes,
 * AlgorithmSuite must choose one name per slot from the client and server lists, and a Transport
 * must key the server-to-client direction with that direction's own algorithms. Peer is a
 * Transport with an inert socket and the key-exchange steps stubbed out; ChannelTest reuses it.
 */
package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.crypto.Cipher;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;

import org.junit.Test;

public class KexInitTest {

    /** A transport whose socket has no input and drops its output; it registers no messages. */
    public static class Peer extends Transport {
        public Peer() throws IOException {
            // The socket is never connected; any read from it ends at once, and anything written
            // to it goes nowhere.
            super(new Socket() {
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(new byte[0]);
                }
                public OutputStream getOutputStream() {
                    return new ByteArrayOutputStream();
                }
            }, new TransportConfiguration());
        }
        protected void setupMessages() {
        }
        public ProtocolVersion getClientVersion() {
            return localVersion;
        }
        public ProtocolVersion getServerVersion() {
            return remoteVersion;
        }
        /**
         * Returns the suite AlgorithmSuite computes from the two init messages, with no further
         * checks.
         */
        protected AlgorithmSuite getSuite(SshMsgKexInit local, SshMsgKexInit remote) throws TransportException {
            return new AlgorithmSuite(local, remote);
        }
        /**
         * No key exchange runs; the null key creator is passed to setters that ignore it.
         */
        protected KeyCreator runKeyExchange() {
            return null;
        }
        protected void setReaderAlgorithms(KeyCreator keys) {
        }
        protected void setWriterAlgorithms(KeyCreator keys) {
        }
    }

    static SshMsgKexInit init(String[] lists) {
        // Ten lists in slot order: kex, host key, then cipher, MAC, compression and language, each
        // client-to-server before server-to-client.
        SshNameList[] nameLists = new SshNameList[10];
        for (int i = 0; i < 10; i++)
            nameLists[i] = new SshNameList(lists[i]);
        // A 16-byte zero cookie, a false first-kex-packet-follows flag, and reserved 0.
        return new SshMsgKexInit(new byte[16], nameLists, false, 0);
    }

    @Test
    public void readKexInitWritesSameBytes() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // The RFC 4253 layout: message number, a 16-byte cookie, ten name lists, the
        // first-kex-packet-follows boolean and the reserved uint32.
        wire.write(SshMsgKexInit.TYPE);
        for (int i = 0; i < 16; i++)
            wire.write(i * 17);
        String[] lists = {"kex-b,kex-a", "", "c,b,a", "a", "m", "m2,m1", "none", "zlib,none", "", "en"};
        for (int i = 0; i < 10; i++)
            new SshNameList(lists[i]).writeTo(wire);
        // 0x80000001 has its top bit set, so the reserved uint32 must survive being read and
        // written as an unsigned value.
        wire.write(1);
        SshUint32.writeLongTo(0x80000001L, wire);
        byte[] bytes = wire.toByteArray();

        // The reader gets only the bytes after the message number.
        SshMsgKexInit init = SshMsgKexInit.readFrom(new ByteArrayInputStream(bytes, 1, bytes.length - 1));
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        init.writeTo(again);
        assertArrayEquals(bytes, again.toByteArray());
    }

    /** Each slot takes the first client name the server lists; the server's own order does not count. */
    @Test
    public void suitePicksFirstCommonNamePerSlot() throws Exception {
        String[] client = new String[10];
        String[] server = new String[10];
        for (int i = 0; i < 10; i++) {
            // The server lists "z" first, yet "n"+i is picked in each slot because the client's
            // order decides, even though "z" is common to both.
            client[i] = "n" + i + ",z";
            server[i] = "z,q,n" + i;
        }
        // The server-to-client language slot has no common name; it adds "" to got, so a language
        // mismatch does not fail.
        server[9] = "q";
        AlgorithmSuite suite = new AlgorithmSuite(init(client), init(server));
        String got = suite.getKeyExchange() + suite.getServerHostKeyFormat() + suite.getClientServerCipher()
            + suite.getServerClientCipher() + suite.getClientServerMac() + suite.getServerClientMac()
            + suite.getClientServerCompr() + suite.getServerClientCompr() + suite.getClientServerLang()
            + suite.getServerClientLang();
        assertEquals("n0n1n2n3n4n5n6n7n8", got);  // no common language gives ""

        // An empty intersection in the server-to-client cipher slot, unlike a language slot, must
        // make AlgorithmSuite throw TransportException.
        server[3] = "q";
        try {
            new AlgorithmSuite(init(client), init(server));
            fail();
        } catch (TransportException expected) {
        }
    }

    /** The server to client direction is keyed with its own cipher and MAC, not those of the other direction. */
    @Test
    public void serverToClientKeysTakeTheirOwnAlgorithms() throws Exception {
        // The client-to-server cipher 3des-cbc and MAC "x" differ from the server-to-client ones,
        // so taking the other direction's names would give different results.
        String[] lists = {"k", "h", "3des-cbc", "aes128-cbc", "x", "hmac-sha1", "none", "none", "", ""};
        Peer peer = new Peer();
        // currentSuite is set directly, with the same lists on both sides, instead of running a
        // key exchange.
        peer.currentSuite = new AlgorithmSuite(init(lists), init(lists));
        KeyCreator keys = KeyCreatorTest.keys();
        // aes128-cbc is expected as the JCE name AES/CBC/NoPadding, and hmac-sha1 as HmacSHA1.
        assertEquals("AES/CBC/NoPadding", peer.getServerClientCipher(keys, Cipher.DECRYPT_MODE).getAlgorithm());
        assertEquals("HmacSHA1", peer.getServerClientMac(keys).getAlgorithm());
    }
}
