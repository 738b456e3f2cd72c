/*
 * Joins one SSH channel's flow control to a pair of blocking streams. The connection's reader
 * thread calls the onSshMsg* handlers, which fill the byte queue, set eof, grow the remote window
 * or queue request replies, and each wakes waiters with notifyAll. Application threads block in
 * read, write and request until those handlers or close change state. A send failure propagates
 * out of read, write and request, but close and the refusal of peer requests drop it.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.messages.ChannelMessageDispatcher;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.Queue;
import com.elrorio.util.ByteQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * A channel of a connection (RFC 4254 section 5) with blocking streams over its data. Extended
 * data (stderr) joins the data. Reading half the local window sends a WINDOW_ADJUST; writing
 * waits for the remote window and is split by the remote maximum packet size. Closing the
 * output stream sends EOF; close() sends CLOSE once and waits for nothing.
 */
public class Channel implements ChannelMessageDispatcher {

    private final Connection connection;
    private final long localNo;
    /**
     * This is the local initial window. Once the bytes read since the last adjust reach half of
     * it, read credits all of them back to the peer in one WINDOW_ADJUST.
     */
    private final long windowSize;
    private long remoteNo;
    /**
     * Counts the bytes the peer still accepts. Write reserves each chunk from it before sending,
     * window adjusts add to it, and write waits while it is 0.
     */
    private long remoteWindow;
    private long remoteMaxPacket;
    /** Bytes read since the last WINDOW_ADJUST. */
    private long consumed;
    /**
     * Set by the peer's EOF. Read then stops waiting and credits no more window.
     */
    private boolean eof;
    private boolean eofSent;
    private boolean closed;
    private final ByteQueue received = new ByteQueue();
    /**
     * Holds TRUE for each CHANNEL_SUCCESS and FALSE for each CHANNEL_FAILURE. Each request call
     * takes one, so replies pair with requests only by order.
     */
    private final Queue replies = new Queue();

    private final InputStream in = new InputStream() {
        public int read() throws IOException {
            byte[] b = new byte[1];
            // The mask maps the byte to 0..255, so a 0xff byte is not taken for the -1 end marker.
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return Channel.this.read(b, off, len);
        }

        public int available() {
            return received.available();
        }
    };

    private final OutputStream out = new OutputStream() {
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            Channel.this.write(b, off, len);
        }

        // Closing the output stream sends EOF, not CLOSE, and the input stays readable.
        public void close() throws IOException {
            sendEof();
        }
    };

    /**
     * @param windowSize the initial window size this side gave in its channel open
     */
    public Channel(Connection connection, long localNo, long windowSize) {
        this.connection = connection;
        this.localNo = localNo;
        this.windowSize = windowSize;
    }

    /** Takes the peer's channel number, window and maximum packet size. */
    public synchronized void opened(SshMsgChannelOpenConfirmation confirmation) {
        // Until this runs, remoteNo and remoteWindow are 0. It has to come before the streams or
        // request are used.
        remoteNo = confirmation.getSenderChannel();
        remoteWindow = confirmation.getInitialWindowSize();
        remoteMaxPacket = confirmation.getMaximumPacketSize();
    }

    public long getLocalNo() {
        return localNo;
    }

    public Connection getConnection() {
        return connection;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Sends a CHANNEL_REQUEST that wants a reply and waits for it.
     *
     * @return true on CHANNEL_SUCCESS, false on CHANNEL_FAILURE or if the channel closes
     */
    public boolean request(String type, byte[] data) throws IOException {
        sendMessage(new SshMsgChannelRequest(remoteNo, type, true, data));
        // Only a queued TRUE counts as success; any other value taken from the queue gives false.
        return Boolean.TRUE.equals(replies.get());
    }

    public void close() {
        // Sets closed under the lock and wakes every waiter, so blocked readers stop waiting and
        // blocked writers throw. The CLOSE is sent after the lock is released.
        synchronized (this) {
            if (closed)
                return;
            closed = true;
            notifyAll();
        }
        replies.close();
        try {
            sendMessage(new SshMsgChannelClose(remoteNo));
        } catch (IOException e) {
        }
    }

    protected void sendMessage(Message message) throws IOException {
        connection.sendMessage(message);
    }

    private int read(byte[] b, int off, int len) throws IOException {
        int n;
        long adjust = 0;
        // Waits until bytes are buffered, the peer sent EOF, or the channel closed.
        synchronized (this) {
            while (received.available() == 0 && !eof && !closed)
                await();
            n = received.read(b, off, len);
            if (n > 0 && !eof && !closed) {
                consumed += n;
                // Example: with a window of 32768 the threshold is 16384. Reads of 10000 and then
                // 7000 bring consumed to 17000, so one WINDOW_ADJUST of 17000 is sent and the
                // count restarts at 0.
                if (consumed >= windowSize / 2) {
                    adjust = consumed;
                    consumed = 0;
                }
            }
        }
        // The adjust is sent outside the monitor, so receive on the reader thread is not held up
        // by the send.
        if (adjust > 0)
            sendMessage(new SshMsgChannelWindowAdjust(remoteNo, adjust));
        return n;
    }

    private void write(byte[] b, int off, int len) throws IOException {
        // Splits the buffer into chunks no larger than the remote window or the maximum packet
        // size. Example: len 5000, window 3000, max packet 2048 sends 2048, then 952, then waits
        // for a WINDOW_ADJUST before sending the last 2000.
        while (len > 0) {
            int n;
            synchronized (this) {
                while (remoteWindow == 0 && !closed)
                    await();
                // This is checked after the wait, so a close that wakes the writer ends the write.
                if (closed || eofSent)
                    throw new IOException("channel closed");
                n = (int) Math.min(len, Math.min(remoteWindow, remoteMaxPacket));
                remoteWindow -= n;
            }
            byte[] chunk = new byte[n];
            System.arraycopy(b, off, chunk, 0, n);
            sendMessage(new SshMsgChannelData(remoteNo, chunk));
            off += n;
            len -= n;
        }
    }

    private void sendEof() throws IOException {
        synchronized (this) {
            if (eofSent || closed)
                return;
            eofSent = true;
        }
        sendMessage(new SshMsgChannelEof(remoteNo));
    }

    /**
     * Callers must hold the monitor. An interrupt becomes an InterruptedIOException, so stream
     * users see an IOException.
     */
    private void await() throws InterruptedIOException {
        try {
            wait();
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    /**
     * Extended data lands in the same queue, so stderr bytes interleave with stdout in arrival
     * order.
     */
    private synchronized void receive(byte[] data) {
        received.write(data);
        notifyAll();
    }

    public void onSshMsgChannelData(SshMsgChannelData message) {
        receive(message.getData());
    }

    public void onSshMsgChannelExtendedData(SshMsgChannelExtendedData message) {
        receive(message.getData());
    }

    public synchronized void onSshMsgChannelEof(SshMsgChannelEof message) {
        eof = true;
        notifyAll();
    }

    public void onSshMsgChannelClose(SshMsgChannelClose message) {
        // Answers the peer's CLOSE through close(), which sends nothing if this side already
        // closed, and then removes the channel from the connection.
        close();
        connection.removeChannel(this);
    }

    public synchronized void onSshMsgChannelWindowAdjust(SshMsgChannelWindowAdjust message) {
        remoteWindow += message.getBytesToAdd();
        notifyAll();
    }

    /** Requests of the peer are refused (RFC 4254 section 5.4). */
    public void onSshMsgChannelRequest(SshMsgChannelRequest message) {
        // Peer requests that want no reply are ignored silently.
        if (message.wantReply())
            try {
                sendMessage(new SshMsgChannelFailure(remoteNo));
            } catch (IOException e) {
            }
    }

    public void onSshMsgChannelSuccess(SshMsgChannelSuccess message) {
        replies.put(Boolean.TRUE);
    }

    public void onSshMsgChannelFailure(SshMsgChannelFailure message) {
        replies.put(Boolean.FALSE);
    }
}
