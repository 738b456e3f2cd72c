package com.elrorio.inet.ssh;

class SshTask$SshTaskMonitor extends Thread
{
    private final SshTask owner;
    private SshTask monitoredTask = null;

    /**
     Initialize the task monitor with the task being monitored.
     */
    public SshTask$SshTaskMonitor(SshTask owner, SshTask task)
    {
        this.owner = owner;
        monitoredTask = task;
    }

    /**
     Run the thread.  Keep track of the amount of time elapsed.  Once the
     task's timeout has elapsed, mark it as timed out, cancel it and fire
     a timeout event.
     */
    public void run() 
    {
        long ms = 0;

        while(true) {
            if(!monitoredTask.isRunning()) {
                break;
            }

            try {
                Thread.sleep(1000);
            }
            catch(Exception ex) {

            }

            ms += 1000;
            if(ms >= monitoredTask.getTimeout()) {
                SshTask.setTimedOut(owner, true);
                monitoredTask.cancel();
                SshTask.scriptOf(owner).fireTaskTimeout(monitoredTask);
            }
        }
    }

}
