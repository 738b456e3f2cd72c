/*
 * Tests Channel flow control and requests by recording each message it would send. Data and
 * extended data share one input stream and are acknowledged with a window adjust; output waits
 * until the peer grants window and is cut into packets no larger than the peer's maximum; closing
 * sends EOF and CLOSE only once. Two tests use a Connection subclass over a transport that yields
 * no message, to check a global request without a reply and what the end of the stream does.
 */
package com.elrorio.inet.ssh.connection.channels;

import static com.elrorio.inet.ssh.connection.messages.ConnectionMessagesTest.bytes;
import static com.elrorio.inet.ssh.connection.messages.ConnectionMessagesTest.write;
import static org.junit.Assert.*;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionConfiguration;
import com.elrorio.inet.ssh.connection.messages.*;
import com.elrorio.inet.ssh.transport.KexInitTest;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A channel with local number 1, window 10 and remote number 7; what it sends is kept. */
public class ChannelTest {

    private final List<Message> sent = new ArrayList<>();

    private Channel open(long remoteWindow, long remoteMaxPacket) {
        // Captured messages also wake waiting threads; notifyAll serves awaitSent while the writer
        // thread is sending.
        Channel channel = new Channel(null, 1, 10) {
            protected void sendMessage(Message message) {
                synchronized (sent) {
                    sent.add(message);
                    sent.notifyAll();
                }
            }
        };
        // The confirmation gives the remote number 7, which every outgoing message carries, along
        // with the peer's window and maximum packet size.
        channel.opened(new SshMsgChannelOpenConfirmation(7, remoteWindow, remoteMaxPacket));
        return channel;
    }

    /** A connection whose transport reports the end of its stream by returning no message; what it sends is kept. */
    private class Ending extends Connection {
        Ending() throws IOException {
            // Overriding receiveMessage on KexInitTest.Peer means the socket is never read.
            super(new KexInitTest.Peer() {
                public Message receiveMessage() {
                    return null;
                }
            }, new ConnectionConfiguration());
        }
        /**
         * Left empty so that no message handlers are set up.
         */
        protected void setupMessages() {
        }
        public void sendMessage(Message message) {
            sent.add(message);
        }
        /**
         * run is called on the test thread here, so it must return once the transport yields null.
         */
        void read() {
            run();
        }
    }

    /**
     * Waits up to 20 times 100 ms for count messages; wait releases the lock so that sendMessage
     * can add to the list.
     */
    private void awaitSent(int count) throws InterruptedException {
        synchronized (sent) {
            for (int i = 0; i < 20 && sent.size() < count; i++)
                sent.wait(100);
        }
        assertEquals(count, sent.size());
    }

    @Test
    public void inputGivesDataAndStderrAdjustingTheWindowUntilEof() throws Exception {
        Channel channel = open(0, 0);
        InputStream in = channel.getInputStream();
        new SshMsgChannelData(1, "abc".getBytes()).accept(channel);
        new SshMsgChannelExtendedData(1, 1, "def".getBytes()).accept(channel);
        byte[] b = new byte[8];
        // Only 3 bytes are read first, and no window adjust has been sent yet.
        assertEquals(3, in.read(b, 0, 3));
        assertTrue(sent.isEmpty());
        assertEquals(3, in.read(b, 3, 5));
        assertEquals("abcdef", new String(b, 0, 6));
        // Once all six bytes have been read, a single window adjust of 6 is expected, message 93
        // for remote channel 7.
        assertArrayEquals(bytes((byte) 93, 7, 6), write(sent.get(0)));
        new SshMsgChannelData(1, "g".getBytes()).accept(channel);
        new SshMsgChannelEof(1).accept(channel);
        assertEquals('g', in.read());
        assertEquals(-1, in.read());
        // Reading "g" and the EOF sends nothing more, so this one byte does not lead to another
        // adjust.
        assertEquals(1, sent.size());
    }

    @Test
    public void outputWaitsForTheWindowSplitsByMaxPacketAndClosesOnce() throws Exception {
        // With a remote window of 0 and a maximum packet of 2, the writer has to block until a
        // window adjust arrives.
        Channel channel = open(0, 2);
        OutputStream out = channel.getOutputStream();
        Thread writer = new Thread(() -> {
            try {
                out.write("hello".getBytes());
            } catch (IOException e) {
            }
        });
        writer.start();
        Thread.sleep(100);
        assertTrue(sent.isEmpty());
        // A window of 3 with packets of at most 2 bytes gives "he" then "l", two messages, after
        // which the writer waits again.
        new SshMsgChannelWindowAdjust(1, 3).accept(channel);
        awaitSent(2);
        new SshMsgChannelWindowAdjust(1, 100).accept(channel);
        writer.join(2000);
        // After the larger adjust, the remaining "lo" fits into one packet of 2.
        String[] chunks = {"he", "l", "lo"};
        for (int i = 0; i < chunks.length; i++)
            assertArrayEquals(bytes((byte) 94, 7, chunks[i]), write(sent.get(i)));
        out.close();
        // Output close sends EOF (96) and channel close sends CLOSE (97); the second close adds
        // nothing, so five messages are sent in all.
        channel.close();
        channel.close();
        assertEquals(5, sent.size());
        assertArrayEquals(bytes((byte) 96, 7), write(sent.get(3)));
        assertArrayEquals(bytes((byte) 97, 7), write(sent.get(4)));
        // After close, the input stream ends and writing throws an IOException.
        assertEquals(-1, channel.getInputStream().read());
        try {
            out.write(1);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void requestsGetTheirReplyAndPeerRequestsAreRefused() throws Exception {
        Channel channel = open(0, 0);
        // The reply is queued before the request is made, so request finds it without blocking;
        // failure gives false and success gives true.
        new SshMsgChannelFailure(1).accept(channel);
        assertFalse(channel.request("shell", new byte[0]));
        // Message 98 for channel 7 with the want-reply flag set to true.
        assertArrayEquals(bytes((byte) 98, 7, "shell", true), write(sent.get(0)));
        new SshMsgChannelSuccess(1).accept(channel);
        assertTrue(channel.request("shell", new byte[0]));
        // exit-status asks for no reply and gets none; the unknown request with want-reply true
        // gets message 100, channel failure, as the third message sent.
        new SshMsgChannelRequest(1, "exit-status", false, bytes(0)).accept(channel);
        new SshMsgChannelRequest(1, "example-request", true, new byte[0]).accept(channel);
        assertEquals(3, sent.size());
        assertArrayEquals(bytes((byte) 100, 7), write(sent.get(2)));
    }

    @Test(timeout = 5000)
    public void globalRequestWithoutReplyDoesNotWait() throws Exception {
        // With want-reply false, globalRequest returns null without waiting for an answer; the
        // timeout stops a hang from stalling the test.
        assertNull(new Ending().globalRequest("example-request", false, new byte[0]));
        assertArrayEquals(bytes((byte) 80, "example-request", false), write(sent.get(0)));
    }

    @Test(timeout = 5000)
    public void endOfTheTransportStreamClosesTheConnectionAndItsChannels() throws Exception {
        Ending connection = new Ending();
        Channel channel = new Channel(connection, 1, 10);
        connection.addChannel(channel);
        // The end of the stream must close the connection, its transport and the added channel,
        // whose input then reads -1.
        connection.read();
        assertTrue(connection.isClosed());
        assertTrue(connection.getTransport().isClosed());
        assertEquals(-1, channel.getInputStream().read());
    }
}
