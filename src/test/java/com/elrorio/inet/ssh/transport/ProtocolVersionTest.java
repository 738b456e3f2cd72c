package com.elrorio.inet.ssh.transport;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ProtocolVersionTest {

    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void exchangeSkipsBannerAndStopsAtLineEnd() throws IOException {
        ProtocolVersion local = new TransportConfiguration().createProtocolVersion();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        local.writeTo(out);
        assertTrue(out.toString().startsWith("SSH-2.0-"));
        assertTrue(out.toString().endsWith("\r\n"));

        InputStream in = stream("Welcome\r\n\r\nNotice: SSH-2.0 only\r\nSSH-2.0-Srv_1.2 a comment\r\n\u0000\u0007");
        ProtocolVersion remote = ProtocolVersion.readFrom(in);
        assertEquals("SSH-2.0-Srv_1.2 a comment", remote.toString());
        assertTrue(local.isCompatible(remote));
        assertEquals(0, in.read());
    }

    @Test
    public void refusesOtherVersionsAndEndOfStream() throws IOException {
        ProtocolVersion local = new TransportConfiguration().createProtocolVersion();
        assertFalse(local.isCompatible(ProtocolVersion.readFrom(stream("SSH-1.5-Old\r\n"))));
        assertTrue(local.isCompatible(ProtocolVersion.readFrom(stream("SSH-1.99-Both\r\n"))));
        try {
            ProtocolVersion.readFrom(stream("only a banner\r\n"));
            fail();
        } catch (EOFException expected) {
        }
    }
}
