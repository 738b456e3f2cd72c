package com.elrorio.inet.telnet;

/**
 * A listener for telnet script events. <code>TelnetScriptListener</code> is
 * implemented by classes that want to know when the state of individual
 * telnet tasks changes.
 */
public interface TelnetScriptListener {

    /**
     * Invoked when a telnet task has been completed successfully.
     *
     * @param e the corresponding telnet event
     */
    void taskEnd(TelnetTaskEndEvent e);


    /**
     * Invoked when a telnet task has failed to complete.
     *
     * @param e the corresponding telnet event
     */
    void taskFailed(TelnetTaskFailedEvent e);


    /**
     * Invoked when a telnet task has started executing.
     *
     * @param e the corresponding telnet event
     */
    void taskStart(TelnetTaskStartEvent e);


    /**
     * Invoked if a telnet task has not completed within the specified timeout
     * period.
     *
     * @param e the corresponding timeout event
     */
    void taskTimeout(TelnetTaskTimeoutEvent e);

}
