/*
 * Background thread that polls its monitored task once a second while the task is running and adds
 * a second to an elapsed count on each pass. Once the count reaches the task's timeout, it marks
 * the task timed out and cancels it. It fires a timeout event through the owner only when
 * TelnetAdapter.active was unset at start.
 */
package com.elrorio.inet.telnet;

class TelnetTask$TelnetTaskMonitor extends Thread
{
	private final TelnetTask owner;
    private TelnetTask monitoredTask;

    public TelnetTask$TelnetTaskMonitor(TelnetTask owner, TelnetTask task)
    {
        this.owner = owner;
        monitoredTask = task;
    }

    public void run()
    {
        boolean flag = TelnetAdapter.active;
        long time = 0L;
        // skipCheck copies flag, so the first pass runs without calling isRunning.
        boolean skipCheck = flag;
        // poll once a second while the task is running
        while(skipCheck || monitoredTask.isRunning())
        {
            skipCheck = false;
            try
            {
                sleep(1000L);
            }
            catch(Exception exception) { }
            while(true)
            {
                time += 1000L;
                if(time < monitoredTask.getTimeout())
                    break;
                TelnetTask.setTimedOut(monitoredTask, true);
                monitoredTask.cancel();
                if(!flag)
                {
                    TelnetTask.getEventSupport(owner).fireTaskTimeout(monitoredTask);
                    break;
                }
            }
        }
    }
}
