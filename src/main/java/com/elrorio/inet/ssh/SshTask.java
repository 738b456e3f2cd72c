package com.elrorio.inet.ssh;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One step of an <code>SshScript</code>: once the start prompt is seen the
 * command is sent, and the task completes when the end prompt is seen. A
 * prompt is plain text that the received text ends with, or a regular
 * expression found in the last <code>regexMatchLength</code> characters.
 */
public class SshTask extends SshAdapter
{
    /** The tasks before and after this one in its script */
    SshTask previousTask = null;
    SshTask nextTask = null;

    private SshScript script = null;
    private String name;
    private String startPrompt;
    private String command;
    private String endPrompt;
    private String terminator = "\n";
    private String characterSet = null;
    private boolean startPromptRegex = false;
    private boolean endPromptRegex = false;
    /**
     * In characters: a regex prompt is searched in the last 20 received.
     */
    private int regexMatchLength = 20;
    private long startPromptTimeout = 0;
    private long endPromptTimeout = 0;
    private boolean debug = false;
    private PrintStream debugStream = System.out;
    // 0 idle, 1 waiting for the start prompt, 2 waiting for the end prompt, 3 complete
    private volatile int status = 0;
    private volatile boolean timedOut = false;
    private SshTask$SshTaskMonitor monitor = null;
    private StringBuffer buffer = new StringBuffer();
    private String response = null;

    public SshTask(String name, String startPrompt, String command, String endPrompt)
    {
        this.name = name;
        this.startPrompt = startPrompt;
        this.command = command;
        this.endPrompt = endPrompt;
    }

    public SshTask(String startPrompt, String command, String endPrompt)
    {
        this(null, startPrompt, command, endPrompt);
    }

    static void setTimedOut(SshTask task, boolean timedOut)
    {
        task.timedOut = timedOut;
    }

    static SshScript scriptOf(SshTask task)
    {
        return task.script;
    }

    public void setScript(SshScript script)
    {
        this.script = script;
    }

    public void setTerminator(String terminator)
    {
        this.terminator = terminator;
    }

    public void setCharacterSet(String characterSet)
    {
        this.characterSet = characterSet;
    }

    public void setStartPromptRegex(boolean regex)
    {
        startPromptRegex = regex;
    }

    public void setEndPromptRegex(boolean regex)
    {
        endPromptRegex = regex;
    }

    public void setRegexMatchLength(int length)
    {
        regexMatchLength = length;
    }

    public void setStartPromptTimeout(long timeout)
    {
        startPromptTimeout = timeout;
    }

    public void setEndPromptTimeout(long timeout)
    {
        endPromptTimeout = timeout;
    }

    /**
     * Sets the timeout of both phases in milliseconds.
     */
    public void setTimeout(long timeout)
    {
        startPromptTimeout = timeout;
        endPromptTimeout = timeout;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setDebugStream(PrintStream debugStream)
    {
        this.debugStream = debugStream;
    }

    /**
     * Makes the task current (1) or waiting for its end prompt (2); the
     * first phase with a timeout starts the one monitor of the task.
     */
    public synchronized void setStatus(int status)
    {
        this.status = status;
        // getTimeout reads the status just set, so the monitor starts in the first phase whose
        // timeout is positive, and at most once.
        if (monitor == null && getTimeout() > 0) {
            monitor = new SshTask$SshTaskMonitor(this, this);
            monitor.start();
        }
    }

    public String getName()
    {
        return name;
    }

    public String getStartPrompt()
    {
        return startPrompt;
    }

    /**
     * @return the text received after the command up to the end prompt
     */
    public String getResponse()
    {
        return response;
    }

    /**
     * @return the timeout in milliseconds of the current phase, 0 for none
     */
    public long getTimeout()
    {
        // Status 0 and 3 also report the end prompt timeout.
        return status == 1 ? startPromptTimeout : endPromptTimeout;
    }

    public boolean isRunning()
    {
        return status == 1 || status == 2;
    }

    public boolean isComplete()
    {
        return status == 3;
    }

    public boolean isTimedOut()
    {
        return timedOut;
    }

    /**
     * Ends the task without waiting for its prompts.
     */
    public void cancel()
    {
        // Does not fire the end event and does not start the next task.
        status = 3;
        script.ssh.removeSshListener(this);
    }

    /**
     * Sends the command with the terminator and fires the task start event.
     */
    public synchronized void execute()
    {
        // Cleared first, so the response holds only text received after the command.
        buffer.setLength(0);
        // Set before writing, so a reply arriving at once is checked for the end prompt.
        setStatus(2);
        script.fireTaskStart(this);
        try {
            // With no command the task only waits for the end prompt.
            if (command != null) {
                String text = command + terminator;
                OutputStream out = script.ssh.getOutputStream();
                // No character set uses the platform default; an unknown name throws
                // UnsupportedEncodingException, handled as a failure below.
                out.write(characterSet == null ? text.getBytes() : text.getBytes(characterSet));
                out.flush();
            }
        }
        catch (IOException e) {
            cancel();
            script.fireTaskFailed(this, e);
        }
    }

    public void dataReceived(SshDataReceivedEvent e)
    {
        if (debug)
            debugStream.print(e.getData());
        received(e.getData());
    }

    /**
     * Adds received text and checks it for the prompt of the current phase.
     * On the end prompt the task completes and hands over to the next task,
     * which is also given the text from the end prompt on.
     */
    synchronized void received(String data)
    {
        buffer.append(data);
        // execute clears the buffer, so the start prompt and the text before it are not part of
        // the response.
        if (status == 1 && startPrompt != null && match(startPrompt, startPromptRegex) >= 0) {
            execute();
            return;
        }
        int end = status == 2 ? match(endPrompt, endPromptRegex) : -1;
        if (end < 0)
            return;
        // Excludes the end prompt itself.
        response = buffer.substring(0, end);
        SshTask following;
        // SshScript.addTask chains and starts tasks under the same lock
        synchronized (script) {
            status = 3;
            following = nextTask;
        }
        script.ssh.removeSshListener(this);
        script.fireTaskEnd(this);
        if (following != null) {
            // Made current before it listens, so its first data is checked for the start prompt.
            following.setStatus(1);
            script.ssh.addSshListener(following);
            if (following.getStartPrompt() == null)
                following.execute();
            else
                following.received(buffer.substring(end));
        }
    }

    /**
     * @return where the prompt starts in the buffer, or -1
     */
    private int match(String prompt, boolean regex)
    {
        // Example: buffer "ls\n$ " (5 chars), plain prompt "$ ": start 3, tail "$ ", result 3. A
        // buffer shorter than the prompt never matches.
        int start = Math.max(0, buffer.length() - (regex ? regexMatchLength : prompt.length()));
        String tail = buffer.substring(start);
        if (!regex)
            return tail.equals(prompt) ? start : -1;
        // Compiled on each call.
        Matcher m = Pattern.compile(prompt).matcher(tail);
        return m.find() ? start + m.start() : -1;
    }
}
