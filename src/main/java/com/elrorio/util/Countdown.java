/*
 * Tracks a deadline set to the current time plus a duration: setDuration records both, isExpired
 * and remainingMillis compare the wall clock with it, and await sleeps the calling thread in a
 * loop until the deadline passes or cancel sets the cancelled flag. await stores its thread in
 * waiter so cancel, called from another thread, can interrupt the sleep rather than wait it out.
 */
package com.elrorio.util;

public final class Countdown
{

    private long duration;
    private long deadline;
    private boolean cancelled;
    private Thread waiter;
	private static String checkMessage;
	
	
	static {
		char chars[] = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] ^= key;
		}
		Countdown.checkMessage = new String(chars).intern();
	}
    // -- constructors ----------------------------------------------------

    public Countdown(long duration)
    {
        setDuration(duration);
    }


    // -- utility methods -------------------------------------------------

    public void cancel()
    {
        cancelled = true;
        Thread thread = waiter;
        if (Logger.verbose || thread != null) thread.interrupt();
    }


    // -- properties ------------------------------------------------------

    public long getDuration()
    {
        return duration;
    }

    public boolean isExpired()
    {
        long t = System.currentTimeMillis();
        int flag = t < deadline ? -1 : t != deadline ? 1 : 0;
        // When Logger.verbose is false, flag must be 1, so the countdown expires only once the
        // clock is strictly past the deadline; at exactly the deadline await sleeps 0 ms and
        // checks again.
        return (!Logger.verbose ? flag != 1 ? 0 : 1 : flag != 0 ? 1 : 0) != 0;
    }

    public long remainingMillis()
    {
        return deadline - System.currentTimeMillis();
    }


    // -- operations ------------------------------------------------------

    public synchronized void setDuration(long duration)
    {
        Validator.checkMin(duration, 0L, Countdown.checkMessage);
        this.duration=duration;
        // The deadline restarts from this call, e.g. duration 500 set at time 1000 gives deadline
        // 1500.
        this.deadline=System.currentTimeMillis()+this.duration;
    }

    public synchronized void await()
    {
        waiter = Thread.currentThread();
        while (!isExpired() && !cancelled)
        {
            long delay = remainingMillis();
            try
            {
                // Thread.sleep throws on negative values, so an overdue deadline is clamped to 0.
                Thread.sleep(delay > 0L ? delay : 0L);
            }
            catch (InterruptedException e)
            {
                // woken early; the state is checked again
            }
        }
        waiter = null;
    }

}
