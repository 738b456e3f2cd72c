/*
 * Runs telnet protocol rules against a socket that the test itself plays as the host. Each test
 * opens a session to a loopback server socket, accepts it as host, writes raw bytes and reads back
 * what the session sends. Other tests drive TelnetInputStream and the reader directly from byte
 * arrays. The last test answers commands from a helper thread to check where sendWait cuts the
 * response.
 */
package com.elrorio.inet.telnet;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The protocol rules, against a scripted host on a loopback socket. */
public class TelnetProtocolTest {
    @Rule
    public Timeout timeout = Timeout.seconds(10);
    private final TelnetHost events = new TelnetHost();
    private ServerSocket server;
    private Socket host;
    private TelnetSession session;

    @Before
    public void open() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 takes any free port, the backlog of 1 holds the session's connection until
        // accept, and binding to loopback keeps it local.
        server = new ServerSocket(0, 1, loopback);
        session = new TelnetSession(loopback.getHostAddress(), server.getLocalPort(), "ISO-8859-1");
        session.addTelnetListener(events);
        // Null user and password skip the login. Connecting before accept works because the
        // backlog queues the connection.
        session.connect(null, null);
        host = server.accept();
    }

    @After
    public void close() throws Exception {
        session.disconnect();
        host.close();
        server.close();
    }

    private byte[] read(int n) throws Exception {
        byte[] b = new byte[n];
        InputStream in = host.getInputStream();
        // Reads exactly n bytes, one at a time.
        for (int i = 0; i < n; i++) b[i] = (byte) in.read();
        return b;
    }

    /** Answers the next command line with the given text. */
    private void answer(final String text) {
        // The reply comes from another thread because sendWait blocks the test thread. The reply
        // is sent only after the command's newline has arrived.
        new Thread() {
            public void run() {
                try {
                    while (host.getInputStream().read() != '\n') ;
                    host.getOutputStream().write(text.getBytes("ISO-8859-1"));
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Test
    public void commandsBecomeEventsAndDoAndWillAreRefused() throws Exception {
        OutputStream out = host.getOutputStream();
        // In standard telnet codes the host sends: IAC DO 24, IAC WILL 1, a sub-negotiation for 24
        // holding 1, a doubled IAC and 2, IAC NOP, a doubled IAC as data, CR NUL, IAC WONT 5 and
        // IAC DONT 6, with letters between them.
        out.write(new byte[] {'a', -1, (byte) 253, 24, 'b', -1, (byte) 251, 1,
                -1, (byte) 250, 24, 1, -1, -1, 2, -1, (byte) 240, -1, (byte) 241, 'c', -1, -1,
                '\r', 0, 'd', -1, (byte) 252, 5, -1, (byte) 254, 6, 'e'});
        // Only DO and WILL get replies, WONT 24 and DONT 1; the host's WONT and DONT get none.
        assertArrayEquals(new byte[] {-1, (byte) 252, 24, -1, (byte) 254, 1}, read(6));
        events.awaitData("e");
        // NOP yields nothing, a doubled IAC yields one 0xff data byte, and CR NUL yields a bare
        // CR.
        assertEquals("abc\u00ff\rde", events.data.toString());
        // Inside the sub-negotiation the doubled IAC also becomes a single byte, shown as -1.
        assertEquals(Arrays.asList("DO 24", "WILL 1", "SB 24 [1, -1, 2]", "WONT 5", "DONT 6"), events.heard);
    }

    @Test
    public void dataBytesIacAreDoubledOnOutput() throws Exception {
        // sendRaw adds nothing but doubles 0xff; sendNoWait also doubles it and then appends '\n'.
        session.sendRaw("x\u00ffy");
        session.sendNoWait("\u00ff");
        assertArrayEquals(new byte[] {'x', -1, -1, 'y', -1, -1, '\n'}, read(7));
    }

    private static TelnetInputStream stream(Telnet telnet, byte[] bytes) {
        // Stream tests pass a null Telnet and read only from the byte array.
        return new TelnetInputStream(telnet, new ByteArrayInputStream(bytes));
    }

    @Test
    public void streamEndsLinesAtTheWholeTerminatorAndReportsItsEnd() throws Exception {
        byte[] text = "-x->--->rest".getBytes("ISO-8859-1");
        String[] terminator = {"-->"};
        // "-x->" holds only a partial terminator, so the line runs on to the full "-->" at the end
        // of "--->", which is kept in the result.
        assertEquals("-x->--->", stream(null, text).readLine(terminator));
        assertEquals("-x->--->", stream(null, text).readBlock(terminator));
        TelnetInputStream in = stream(null, "ab".getBytes("ISO-8859-1"));
        byte[] b = new byte[4];
        // A short stream gives its 2 bytes, then -1 at the end.
        assertEquals(2, in.read(b));
        assertEquals(-1, in.read(b));
    }

    @Test
    public void charactersOfSeveralBytesAreDecodedWhole() throws Exception {
        // This Telnet never connects; only its character set and listeners are used.
        Telnet telnet = new Telnet("localhost", 0);
        telnet.setCharacterSet("UTF-8");
        telnet.addTelnetListener(events);
        // In UTF-8 the é takes two bytes and the € takes three, so whole characters must not be
        // split.
        byte[] text = "a\u00e9\u20acb".getBytes("UTF-8");
        // The reader runs on the test thread and returns when the byte stream ends.
        new Telnet$TelnetReader(telnet, stream(telnet, text)).run();
        assertEquals("a\u00e9\u20acb", events.data.toString());
    }

    @Test
    public void responseEndsWherePromptStarts() throws Exception {
        answer("1ok2ok>");
        // The first "ok" is not followed by '>', so it stays in the response, which ends where
        // "ok>" starts.
        assertEquals("1ok2", session.sendWait("cmd", "ok>"));
        // the regex sees only the last 5 characters: "a...z" spread wider never matches
        session.setRegexMatchLength(5);
        answer("a1234567zaz");
        // After "a1234567z" the last five characters are "4567z", with no 'a', so there is no
        // match yet. The final "az" then matches inside "67zaz", and the text before it is
        // returned.
        assertEquals("a1234567z", session.sendWait("cmd", "a.*z", true));
    }
}
