package com.elrorio.inet.telnet;

import java.io.Serializable;
import java.util.Vector;

/**
 * The TelnetScript class is a container for a sequence of telnet task objects.
 *
 * Tasks added to the script are chained in order; each task is started once
 * the task before it has completed.
 */
public class TelnetScript implements Serializable {

    /**
     * The reference to the first task in the script
     *
     * @serial
     */
    TelnetTask firstTask = null;

    /**
     * The reference to the last task in the script
     *
     * @serial
     */
    TelnetTask lastTask = null;

    /**
     * The reference to the Telnet object
     *
     * @serial
     */
    Telnet telnet = null;

    // Our listeners
    private transient Vector listeners = new Vector();

    // Our default terminator
    private String terminator;


    /**
     * Constructor for a telnet script
     */
    public TelnetScript(Telnet t) {
        telnet = t;
    }


    /**
     * Constructor for a telnet script
     * @param terminator a terminator to use by default for all tasks
     */
    public TelnetScript(Telnet t, String terminator) {
        this(t);
        this.terminator = terminator;
    }


    /**
     * Adds a task to this script. If this is the first task being added to the
     * script, then the task's startPrompt is checked. If the first task has no
     * startPrompt, then its <code>execute</code> method is called to initiate
     * the script. Otherwise execution is triggered when the startPrompt is
     * detected from the telnet host.
     */
    public synchronized void addTask(TelnetTask tt) {
        tt.setScript(this);

        if ( this.terminator != null )
            tt.setTerminator(terminator);

        if (!isEmpty()) {
            tt.previous = lastTask;
            tt.next = null;
            lastTask = tt;
            lastTask.previous.next = lastTask;

            // The new task only becomes active if its predecessor is already done
            if (tt.previous.isComplete()) {
                lastTask.setStatus(1);
                telnet.addTelnetListener(lastTask);
                if (lastTask.getStartPrompt() == null)
                    lastTask.execute();
            }
        } else {
            firstTask = lastTask = tt;
            firstTask.setStatus(1);
            telnet.addTelnetListener(firstTask);

            if (firstTask.getStartPrompt() == null)
                firstTask.execute();
        }
    }


    /**
     * Add a <code>TelnetScriptListener</code>
     */
    public synchronized void addTelnetScriptListener(TelnetScriptListener l) {
        listeners.addElement(l);
    }


    /**
     * Clears the script from the heap
     */
    public void clear() {
        firstTask = lastTask = null;
    }


    /**
     * Fire a telnetTaskEnd event
     */
    protected void fireTaskEnd(TelnetTask t) {
        telnet.debug(strings[1]);
        Vector list = new Vector();
        TelnetTaskEndEvent e = new TelnetTaskEndEvent(this, t);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }

        for (int i = 0; i < list.size(); i++)
            ( (TelnetScriptListener) list.elementAt(i)).taskEnd(e);
        telnet.debug(strings[0]);
    }


    /**
     * Fire a telnetTaskFailed event
     */
    protected void fireTaskFailed(TelnetTask t, Exception x) {
        Vector list = new Vector();
        TelnetTaskFailedEvent e = new TelnetTaskFailedEvent(this, t, x);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }

        for (int i = 0; i < list.size(); i++)
            ( (TelnetScriptListener) list.elementAt(i)).taskFailed(e);
    }


    /**
     * Fire a telnetTaskStart event
     */
    protected void fireTaskStart(TelnetTask t) {
        Vector list = new Vector();
        TelnetTaskStartEvent e = new TelnetTaskStartEvent(this, t);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }

        for (int i = 0; i < list.size(); i++)
            ( (TelnetScriptListener) list.elementAt(i)).taskStart(e);
    }


    /**
     * Fire a telnetTaskTimeout event
     */
    protected void fireTaskTimeout(TelnetTask t) {
        Vector list = new Vector();
        TelnetTaskTimeoutEvent e = new TelnetTaskTimeoutEvent(this, t);

        synchronized (this) {
            list = (Vector) listeners.clone();
        }

        for (int i = 0; i < list.size(); i++)
            ( (TelnetScriptListener) list.elementAt(i)).taskTimeout(e);
    }


    /**
     * Gets a task in this script by name
     *
     * @return the <code>TelnetTask</code> whose name matches
     * <code>taskname</code>, or null if there is none
     */
    public synchronized TelnetTask getTask(String taskname) {
        TelnetTask st = firstTask;
        while (st != null) {
            String s = st.getName();
            if (s != null && s.equals(taskname))
                return st;
            st = st.next;
        }
        return null;
    }


    /**
     * Determines whether all tasks in this script have been completed
     */
    public boolean isComplete() {
        synchronized (this) {
            TelnetTask task = lastTask;
            if (task == null)
                return true;

            return task.isComplete();
        }
    }


    /**
     * Determines whether this script has any tasks in it
     */
    public boolean isEmpty() {
        return (firstTask == null);
    }


    /**
     * Remove a <code>TelnetScriptListener</code>
     */
    public synchronized void removeTelnetScriptListener(TelnetScriptListener l) {
        if (listeners.contains(l))
            listeners.removeElement(l);
    }


    /**
     * Restores the listener list, which is not serialized
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
    }


    // Debug messages, stored encoded
    private static String[] strings;

    static {
        String[] ss = new String[2];

        ss[0] = decode("");
        ss[1] = decode("");

        strings = ss;
    }

    // Reverses the per-character XOR encoding of the debug messages
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 107;
                    break;
                case 1:
                    k = 76;
                    break;
                case 2:
                    k = 39;
                    break;
                case 3:
                    k = 93;
                    break;
                default:
                    k = 6;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        return new String(cs).intern();
    }

}
