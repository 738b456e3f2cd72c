/*
 * Gives the tests their connection settings and a listener that records what a telnet session
 * reports. Data text is appended to one buffer, and every other event is stored as a short string
 * in order, such as "DO 24" or "end first". Tests compare these strings with their expectations
 * and poll the buffer with awaitData.
 */
package com.elrorio.inet.telnet;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The test host (system properties telnet.*) and a listener that records what it hears. */
class TelnetHost extends TelnetAdapter implements TelnetScriptListener {
    /**
     * Each setting falls back to its default when the system property is unset. Integer.getInteger
     * also falls back when the value is not a number.
     */
    static final String HOST = System.getProperty("telnet.host", "localhost");
    static final int PORT = Integer.getInteger("telnet.port", 23);
    static final String USER = System.getProperty("telnet.user", "sectest");
    static final String PASSWORD = System.getProperty("telnet.password", "sectest-pw");

    /**
     * Tests read these while events may still arrive, hence the synchronized Vector and
     * StringBuffer.
     */
    final List<String> heard = new Vector<String>();
    final StringBuffer data = new StringBuffer();

    /** A session to the host with its prompts set. */
    static TelnetSession session() {
        TelnetSession session = new TelnetSession(HOST, PORT);
        session.setLoginPrompt("login: ");
        session.setPasswordPrompt("Password: ");
        session.setShellPrompt("$ ");
        return session;
    }

    /** Waits up to 5 s until the recorded text ends with the given text. */
    void awaitData(String end) throws InterruptedException {
        // 50 waits of 100 ms give about 5 s. On timeout it returns quietly and leaves the failure
        // to the caller's assertion.
        for (int i = 0; i < 50 && !data.toString().endsWith(end); i++) Thread.sleep(100);
    }

    public void dataReceived(TelnetDataReceivedEvent e) { data.append(e.getData()); }
    public void disconnected(TelnetDisconnectedEvent e) { heard.add("disconnected"); }
    public void doOption(DoOptionEvent e) { heard.add("DO " + e.getOption()); }
    public void dontOption(DontOptionEvent e) { heard.add("DONT " + e.getOption()); }
    public void willOption(WillOptionEvent e) { heard.add("WILL " + e.getOption()); }
    public void wontOption(WontOptionEvent e) { heard.add("WONT " + e.getOption()); }
    /**
     * The sub-option data is shown as signed bytes, so a data byte of 255 appears as -1.
     */
    public void doSubOption(DoSubOptionEvent e) { heard.add("SB " + e.getOption() + " " + Arrays.toString(e.getData())); }
    /**
     * Task events record only the task's name, after the event word.
     */
    public void taskStart(TelnetTaskStartEvent e) { heard.add("start " + e.getTask().getName()); }
    public void taskEnd(TelnetTaskEndEvent e) { heard.add("end " + e.getTask().getName()); }
    public void taskTimeout(TelnetTaskTimeoutEvent e) { heard.add("timeout " + e.getTask().getName()); }
    public void taskFailed(TelnetTaskFailedEvent e) { heard.add("failed " + e.getTask().getName()); }
}
