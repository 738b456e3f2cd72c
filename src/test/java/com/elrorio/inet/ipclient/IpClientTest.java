/*
 * Runs IpClient against a real local ServerSocket. One test sends a byte each way and records what
 * listeners are told; the other connects to a port that has just been freed and expects the
 * failure to come wrapped in an IpClientException once the connect timeout has passed.
 */
package com.elrorio.inet.ipclient;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class IpClientTest {

    @Test
    public void connectsExchangesBytesAndTellsListeners() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getLocalPort.
        ServerSocket server = new ServerSocket(0);
        final Vector events = new Vector();
        IpClient client = new IpClient("localhost", server.getLocalPort(), 5000);
        client.addIpClientListener(new IpClientListener() {
            public void connected(IpClientConnectedEvent event) {
                events.add("connected " + event.getPort());
            }

            public void disconnected(IpClientDisconnectedEvent event) {
                events.add("disconnected " + event.getPort());
            }
        });
        client.connect();
        Socket peer = server.accept();
        client.getOutputStream().write('a');
        assertEquals('a', peer.getInputStream().read());
        peer.getOutputStream().write('b');
        assertEquals('b', client.getInputStream().read());
        client.disconnect();
        // After disconnect the peer reads -1, end of stream, which shows the client's side of the
        // socket was closed.
        assertEquals(-1, peer.getInputStream().read());
        assertEquals("[connected " + server.getLocalPort() + ", disconnected " + server.getLocalPort() + "]",
                events.toString());
        peer.close();
        server.close();
    }

    @Test
    public void refusedConnectionEndsInIpClientExceptionAfterTheConnectTimeout() throws Exception {
        ServerSocket server = new ServerSocket(0);
        int port = server.getLocalPort();
        // Closing the server frees the port, so the client has nothing to connect to.
        server.close();
        IpClient client = new IpClient("localhost", port, 300);
        long start = System.currentTimeMillis();
        try {
            client.connect();
            fail();
        } catch (IpClientException e) {
            // The wrapped cause is expected to be an InterruptedIOException even though the
            // connection is refused.
            assertTrue(e.getException() instanceof java.io.InterruptedIOException);
        }
        // The failure must not be reported before the 300 ms given to the constructor have passed.
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
