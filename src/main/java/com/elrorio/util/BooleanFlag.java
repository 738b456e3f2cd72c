package com.elrorio.util;

/**
 *  A boolean that threads can wait on until it is set or cleared.
 */
public class BooleanFlag
{

    private boolean value;

    public BooleanFlag(boolean initial)
    {
        value = initial;
    }

    /**
     *  Sets the value and wakes every waiting thread.
     */
    public synchronized void set(boolean value)
    {
        this.value = value;
        // notifyAll is used because threads may be waiting for either value.
        notifyAll();
    }

    public synchronized boolean isSet()
    {
        return value;
    }

    public synchronized boolean isClear()
    {
        return !value;
    }

    /**
     *  Blocks until the flag is set.
     */
    public void awaitSet()
    {
        // A timeout of 0 waits without limit.
        await(true, 0L);
    }

    /**
     *  Blocks until the flag is set or the timeout passes.
     *
     *  @param timeout the longest wait in milliseconds; 0 or less waits without limit
     *  @return true if and only if the flag is set
     */
    public boolean awaitSet(long timeout)
    {
        return await(true, timeout);
    }

    /**
     *  Blocks until the flag is clear; returns at once if it is clear.
     */
    public void awaitClear()
    {
        await(false, 0L);
    }

    /**
     *  Blocks until the flag is clear or the timeout passes.
     *
     *  @param timeout the longest wait in milliseconds; 0 or less waits without limit
     *  @return true if and only if the flag is clear
     */
    public boolean awaitClear(long timeout)
    {
        return await(false, timeout);
    }

    private synchronized boolean await(boolean wanted, long timeout)
    {
        // The deadline is fixed once, so wakeups and interrupts do not extend the wait.
        long deadline = System.currentTimeMillis() + timeout;
        boolean interrupted = false;

        while (value != wanted)
        {
            // wait(0) blocks until notified when there is no timeout.
            long wait = timeout > 0L ? deadline - System.currentTimeMillis() : 0L;
            if (timeout > 0L && wait <= 0L) break;
            try
            {
                wait(wait);
            }
            catch (InterruptedException e)
            {
                // An interrupt does not end the wait; the interrupt status is restored before
                // returning.
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        // The current value decides the result, so a set that arrives just at the deadline still
        // returns true.
        return value == wanted;
    }
}
