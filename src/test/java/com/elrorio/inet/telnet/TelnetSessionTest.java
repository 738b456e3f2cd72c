/*
 * Runs session jobs against a live telnet host named by the TelnetHost system properties. Each
 * test logs in with the configured user before it starts and disconnects after. It then checks
 * send, sendWait, sendNoWait and sendRaw, timeouts, option events, scripted tasks, interrupting a
 * login and a wrong password. Shell arithmetic and quote removal make expected text appear only in
 * the command's output, never in its echo.
 */
package com.elrorio.inet.telnet;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The session jobs against the telnet host. */
public class TelnetSessionTest {
    @Rule
    public Timeout timeout = Timeout.seconds(30);
    private final TelnetHost events = new TelnetHost();
    private TelnetSession session;

    @Before
    public void login() throws Exception {
        session = TelnetHost.session();
        session.addTelnetListener(events);
        // Login must reach the shell prompt within 10000 ms.
        session.connect(TelnetHost.USER, TelnetHost.PASSWORD, 10000);
    }

    @After
    public void logout() throws Exception {
        session.disconnect();
    }

    @Test
    public void loginReachesShellAndSendReturnsOutputUpToPrompt() throws Exception {
        assertTrue(session.send("whoami").contains(TelnetHost.USER));
        // The shell expands $((1+1)), so "a2b" appears only in the output, not in the echoed
        // command.
        String response = session.send("echo a$((1+1))b");
        assertTrue(response, response.contains("a2b"));
        // The response stops before the shell prompt, so the prompt is not in it.
        assertFalse(response, response.endsWith("$ "));
    }

    @Test
    public void sendWaitStopsAtRegexAndPlainPrompt() throws Exception {
        // The regex matches "n42", then whitespace and the prompt at the end. The response stops
        // before the match, so it holds r1 but not n42.
        String response = session.sendWait("echo r1; echo n$((6*7))", "n4[0-9]\\s+\\$ $", true);
        assertTrue(response, response.contains("r1") && !response.contains("n42"));
        // The shell removes the quotes of q''9, so "q9" is found only in the output and not in the
        // echoed command.
        response = session.sendWait("echo p1; echo q''9", "q9");
        assertTrue(response, response.contains("p1") && !response.contains("q9"));
    }

    @Test
    public void sendNoWaitAndSendRawReachShell() throws Exception {
        // sendNoWait appends the newline itself, while sendRaw needs one in its text.
        session.sendNoWait("A=no");
        session.sendRaw("B=raw\n");
        // The pause lets both assignments reach the shell before the echo reads them.
        session.pause(1000);
        assertTrue(session.send("echo $A$B").contains("noraw"));
    }

    @Test(expected = TelnetTaskTimeoutException.class)
    public void promptThatNeverComesTimesOut() throws Exception {
        // The prompt never appears, so the wait ends after 1000 ms with a timeout exception.
        session.sendWait("echo x", "never-seen", 1000);
    }

    @Test
    public void disconnectFiresDisconnectedEvent() throws Exception {
        session.disconnect();
        // The event must already be recorded when disconnect returns.
        assertTrue(events.heard.contains("disconnected"));
    }

    @Test
    public void optionsOfTheHostReachTheListener() {
        // Which options appear depends on the host's own negotiation after login.
        assertTrue(events.heard.toString(), events.heard.containsAll(Arrays.asList(
                "WILL 37", "WILL 38", "DO 24", "DO 32", "DO 35", "DO 39", "DO 36")));
    }

    @Test
    public void scriptHandsOverToNextTaskAndReportsEvents() throws Exception {
        TelnetHost tasks = new TelnetHost();
        // Tasks of this script run on the session's connection, with "\n" as their line end.
        TelnetScript script = new TelnetScript(session.getTelnet(), "\n");
        script.addTelnetScriptListener(tasks);
        // the second task starts at the prompt that ends the first
        TelnetTask second = new TelnetTask("second", "$ ", "echo t$((2*2))", "$ ");
        // Its end prompt never appears, so after 1000 ms the third task ends with a timeout event.
        TelnetTask third = new TelnetTask("third", null, "echo x", "never-seen");
        third.setEndPromptTimeout(1000);
        script.addTask(new TelnetTask("first", null, "echo t$((1+2))", "$ "));
        script.addTask(second);
        script.addTask(third);
        while (tasks.heard.size() < 6) Thread.sleep(100);
        assertEquals(Arrays.asList("start first", "end first", "start second", "end second",
                "start third", "timeout third"), tasks.heard);
        // The second task's response holds the shell's output t4.
        assertTrue(second.getResponse().contains("t4"));
    }

    @Test
    public void scriptReadBackTakesListeners() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A script with no connection is written and read back; listeners added afterwards must
        // still get its events.
        new ObjectOutputStream(bytes).writeObject(new TelnetScript(null, "\n"));
        TelnetScript script = (TelnetScript) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        script.addTelnetScriptListener(events);
        script.fireTaskFailed(new TelnetTask("t", null, "x", "y"), null);
        assertEquals("failed t", events.heard.get(events.heard.size() - 1));
    }

    @Test
    public void interruptEndsALoginWaitingForItsPrompt() throws Exception {
        final TelnetSession other = TelnetHost.session();
        // The login prompt never comes, so connect waits until the other thread interrupts it
        // after 1 s. The test passes only if connect then returns without throwing.
        other.setLoginPrompt("never-seen");
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                other.interrupt();
            }
        }.start();
        try {
            other.connect(TelnetHost.USER, null);
        } finally {
            // Disconnect runs even when connect throws.
            other.disconnect();
        }
    }

    @Test
    public void wrongPasswordNeverReachesShell() throws Exception {
        TelnetSession other = TelnetHost.session();
        try {
            // After a wrong password the shell prompt never comes, and the login times out after
            // 3000 ms.
            other.connect(TelnetHost.USER, "wrong-pw", 3000);
            fail();
        } catch (TelnetTaskTimeoutException e) {
            // The task that timed out is the one that starts at the password prompt.
            assertEquals("Password: ", e.getTask().getStartPrompt());
        } finally {
            other.disconnect();
        }
    }
}
