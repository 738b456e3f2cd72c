/*
 * Prints its prompt when constructed, then, while run, prints its symbol about once a millisecond
 * at maximum priority until stopSpinning clears the flag or the thread is interrupted.
 */
package com.elrorio.util;

// Keeps printing a symbol on standard output until stopped.
class Spinner extends Thread
{

    /**
     * volatile so a clear made by stopSpinning on another thread is seen by the run loop.
     */
    private volatile boolean running;
    private char symbol;


    // -- constructors ----------------------------------------------------

    public Spinner(String prompt)
    {
        symbol = '*';
        running = true;
        System.out.print(prompt);
    }


    // -- utility methods -------------------------------------------------

    public void run()
    {
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try
        {
            while (running)
            {
                System.out.print((new StringBuffer("")).append(symbol).toString());
                try
                {
                    Thread.sleep(1L);
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt status the catch cleared, so code after run can still
                    // see it.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        finally
        {
            // The thread's earlier priority comes back even if printing throws.
            Thread.currentThread().setPriority(priority);
        }
    }

    public void stopSpinning()
    {
        running = false;
    }
}
