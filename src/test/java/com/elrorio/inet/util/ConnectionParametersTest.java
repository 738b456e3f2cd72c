/*
 * Checks that ConnectionParameters and TimedSocket open sockets with the given timeouts and give
 * up a connection attempt once its timeout runs out. A port and a timeout outside their ranges
 * must be refused when set.
 */
package com.elrorio.inet.util;

import static org.junit.Assert.*;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionParametersTest {

    @Test
    public void createsASocketWithItsTimeouts() throws Exception {
        // Port 0 takes a free port. The connection completes through the backlog without accept.
        ServerSocket server = new ServerSocket(0);
        ConnectionParameters parameters = new ConnectionParameters("localhost", server.getLocalPort(), 2000);
        // The read timeout set here must be carried over to the created socket.
        parameters.setSoTimeout(1234);
        Socket socket = parameters.createSocket();
        assertTrue(socket.isConnected());
        assertEquals(1234, socket.getSoTimeout());
        socket.close();
        server.close();
    }

    @Test
    public void connectTimeoutRunsOutAfterItsMilliseconds() throws Exception {
        // a refused connection is retried until the timeout runs out; port 1 is closed and, below the
        // ephemeral ports, never met by a socket connecting to itself
        int port = 1;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Each of the four ways to connect must throw InterruptedIOException once the 2000 ms have
        // passed.
        for (int i = 0; i < 4; i++) {
            long start = System.currentTimeMillis();
            try {
                if (i == 0) TimedSocket.getSocket(loopback, port, 2000);
                else if (i == 1) new ConnectionParameters(loopback.getHostAddress(), port, 2000).createSocket();
                else if (i == 2) TimedSocket.getSocket(loopback, port, loopback, 0, 2000);
                else TimedSocket.getSocket(loopback, port, loopback, 0, 2000, 8192, 8192);
                fail();
            } catch (InterruptedIOException expected) {
            }
            long elapsed = System.currentTimeMillis() - start;
            // The attempt may end no sooner than the timeout and at most 80 ms later.
            assertTrue(i + ": " + elapsed, elapsed >= 2000 && elapsed < 2080);
        }
    }

    @Test
    public void rejectsPortsOutsideTheRangeAndNegativeTimeouts() {
        // 65535 is accepted as the highest port; the next value must be refused.
        ConnectionParameters parameters = new ConnectionParameters("localhost", 65535);
        try {
            parameters.setPort(65536);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            // A negative connection timeout is refused with IllegalArgumentException.
            parameters.setConnectionTimeout(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
