/*
 * Background thread that polls its monitored task once a second while the task reports itself
 * active and adds each second to an elapsed total. When that total reaches the task's timeout, it
 * marks the task timed out, cancels it and fires a timeout event through the owner's event
 * support.
 */
package com.elrorio.inet.telnet;

class TelnetTask$TelnetTaskActiveMonitor extends Thread 
{
	private final TelnetTask owner;
    private TelnetTask monitoredTask;

    public TelnetTask$TelnetTaskActiveMonitor(TelnetTask owner, TelnetTask task)
    {
        this.owner = owner;
        monitoredTask = task;
    }

    public void run()
    {
        long time = 0L;
        // When TelnetAdapter.active is set, the first pass enters the loop without asking
        // isActive.
        boolean skipCheck = TelnetAdapter.active;
        // poll once a second while the task stays active
        while(skipCheck || (monitoredTask != null && monitoredTask.isActive()))
        {
            skipCheck = false;
            try
            {
                sleep(1000L);
            }
            catch(Exception exception) { }
            // The total counts sleep periods, not measured wall time.
            time += 1000L;
            if(time >= monitoredTask.getTimeout())
            {
                try
                {
                    TelnetTask.setTimedOut(monitoredTask, true);
                    monitoredTask.cancel();
                    TelnetTask.getEventSupport(owner).fireTaskTimeout(monitoredTask);
                }
                catch(NullPointerException npe) { }
            }
        }
    }
}
