package com.elrorio.inet.util;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionParametersTest {

    @Test
    public void createsASocketWithItsTimeouts() throws Exception {
        ServerSocket server = new ServerSocket(0);
        ConnectionParameters parameters = new ConnectionParameters("localhost", server.getLocalPort(), 2000);
        parameters.setSoTimeout(1234);
        Socket socket = parameters.createSocket();
        assertTrue(socket.isConnected());
        assertEquals(1234, socket.getSoTimeout());
        socket.close();
        server.close();
    }

    @Test
    public void rejectsPortsOutsideTheRangeAndNegativeTimeouts() {
        ConnectionParameters parameters = new ConnectionParameters("localhost", 65535);
        try {
            parameters.setPort(65536);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            parameters.setConnectionTimeout(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
