/*
 * Drives SshScript and SshTask by feeding received text to an Ssh that never connects, and keeps
 * what would be sent to the shell. A task sends its command once its start prompt arrives,
 * collects the text that follows as its response, and completes on its end prompt; the listener
 * records start, end and timeout events in order. The tests cover plain prompts, regex prompts,
 * timeouts handled by a monitor thread, and text read from a Channel stream.
 */
package com.elrorio.inet.ssh;

import static org.junit.Assert.*;

import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Tasks of a script on an unconnected Ssh whose shell input is kept; text is passed on as the reader does. */
public class SshTaskTest {

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Overriding getOutputStream keeps commands in the sent buffer; each command gets a trailing
     * newline, as the expected "joe\n" shows.
     */
    private final Ssh ssh = new Ssh(new SshParameters("localhost", "user", "secret")) {
        public OutputStream getOutputStream() {
            return sent;
        }
    };
    private final SshScript script = new SshScript(ssh);
    private final List<String> events = new ArrayList<>();

    {
        script.addSshScriptListener(new SshScriptListener() {
            public void taskEnd(SshTaskEndEvent e) {
                add("end " + e.getTask().getName());
            }
            public void taskFailed(SshTaskFailedEvent e) {
                add("failed " + e.getTask().getName());
            }
            public void taskStart(SshTaskStartEvent e) {
                add("start " + e.getTask().getName());
            }
            public void taskTimeout(SshTaskTimeoutEvent e) {
                add("timeout " + e.getTask().getName());
            }
        });
    }

    /**
     * In the timeout test, events may come from the monitor thread, so adding to the list is
     * synchronized on it.
     */
    private void add(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    private void receive(String text) {
        // The text reaches the script in exactly the pieces given here, so prompts split across
        // several calls are tested.
        ssh.fire(new SshDataReceivedEvent(ssh, text));
    }

    @Test
    public void plainPromptsSendTheCommandsAndHandOverToTheNextTask() {
        SshTask login = new SshTask("login", "login: ", "joe", "Password:");
        SshTask password = new SshTask("password", "Password:", "pw", "$ ");
        script.addTask(login);
        script.addTask(password);
        // "log" is only the start of "login: ", so nothing may be sent yet; the prompt is matched
        // over text joined across receive calls.
        receive("Welcome\r\nlog");
        assertEquals("", sent.toString());
        receive("in: ");
        assertEquals("joe\n", sent.toString());
        receive("joe\r\nPass");
        assertFalse(login.isComplete());
        // the end prompt of the first task is the start prompt of the next
        receive("word:");
        assertTrue(login.isComplete());
        // The response runs from after the command was sent up to the end prompt "Password:",
        // which is left out; the echoed "joe\r\n" is kept.
        assertEquals("joe\r\n", login.getResponse());
        assertEquals("joe\npw\n", sent.toString());
        // The "$ " in this text is followed by "x", so the task stays open: the end prompt has to
        // be at the end of what has been received.
        receive("\r\nLast login\r\n$ x");
        assertFalse(password.isComplete());
        receive("\r\n$ ");
        assertTrue(password.isComplete());
        assertEquals("\r\nLast login\r\n$ x\r\n", password.getResponse());
        assertEquals(List.of("start login", "end login", "start password", "end password"), events);
        assertTrue(script.isComplete());
    }

    @Test
    public void regexPromptsAreLookedForInTheLastCharactersOnly() {
        SshTask task = new SshTask("t", "[#$] ", "ls", "\\d+>");
        task.setStartPromptRegex(true);
        task.setEndPromptRegex(true);
        // Only the last 4 characters are searched with the regex; "\r\nhost$ " ends in "st$ ",
        // which contains "$ " and so matches "[#$] ".
        task.setRegexMatchLength(4);
        script.addTask(task);
        receive("no prompt");
        assertEquals("", sent.toString());
        receive("\r\nhost$ ");
        assertEquals("ls\n", sent.toString());
        // "12>" matches the end regex but is not among the last four characters, "tput", so the
        // task stays open until "99> " arrives.
        receive("12> output");
        assertFalse(task.isComplete());
        receive("\n99> ");
        assertTrue(task.isComplete());
        assertEquals("12> output\n", task.getResponse());
    }

    @Test
    public void tasksWithoutTheirPromptsTimeOutThroughTheMonitor() throws Exception {
        // A null start prompt means the command is sent without waiting for a prompt; since "$ "
        // never arrives, the task times out after 1000 ms.
        SshTask task = new SshTask("t", null, "sleep 9", "$ ");
        task.setTimeout(1000);
        script.addTask(task);
        // this one waits for its start prompt
        SshTask login = new SshTask("login:", "joe", "$ ");
        login.setTimeout(1000);
        // This task is in a second script that has no listener, so its timeout adds no event; it
        // never sees "login:" and still completes as timed out.
        new SshScript(ssh).addTask(login);
        receive("...");
        // Polls up to 40 times at 100 ms, about four seconds, for the first script's two events
        // and for the second task to finish.
        for (int i = 0; i < 40 && (events.size() < 2 || !login.isComplete()); i++)
            Thread.sleep(100);
        assertTrue(task.isComplete());
        assertTrue(task.isTimedOut());
        // A timed-out task has a null response, not the text it received.
        assertNull(task.getResponse());
        assertTrue(login.isComplete() && login.isTimedOut());
        assertEquals("sleep 9\n", sent.toString());
        // the monitor stops once the task has ended
        Thread.sleep(1100);
        assertEquals(List.of("start t", "timeout t"), events);
    }

    @Test
    public void textReadFromTheChannelReachesTheTaskUntilEof() {
        SshTask task = new SshTask(null, "ls", "$ ");
        script.addTask(task);
        // A channel with no connection, local number 1 and window 65535; data and EOF are put in
        // directly, so its input stream holds the text and then ends.
        Channel channel = new Channel(null, 1, 65535);
        channel.onSshMsgChannelData(new SshMsgChannelData(1, "ls\r\nfile\r\n$ ".getBytes()));
        channel.onSshMsgChannelEof(new SshMsgChannelEof(1));
        // read consumes the stream to its end; with a null start prompt the text "ls\r\nfile\r\n$
        // " both feeds the task and ends it at "$ ".
        ssh.read(channel.getInputStream());
        assertEquals("ls\n", sent.toString());
        assertEquals("ls\r\nfile\r\n", task.getResponse());
    }
}
