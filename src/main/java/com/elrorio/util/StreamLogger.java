/*
 * Shares one logger per PrintStream and counts its references: getInstance returns the single
 * System.out logger, creates and maps a logger the first time a stream is seen, or retains the
 * mapped one. With Logger.verbose false, close drops one reference and closes the stream once none
 * remain, and the System.out logger is skipped so standard output stays open. Methods that touch
 * the count are synchronized on the logger.
 */
package com.elrorio.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class StreamLogger
{

    // static members ---------------------------------------------------------

    private static final StreamLogger stdoutLogger = new StreamLogger(System.out);

    private static final Map loggers = new HashMap();


    // members ----------------------------------------------------------------

    private final PrintStream stream;
    private int refCount;


    // constructors -----------------------------------------------------------

    private StreamLogger(PrintStream stream)
    {
        this.stream = stream;
        // The creating caller holds the first reference; each later getInstance for the same
        // stream adds one through retain.
        this.refCount = 1;
    }


    // utility methods --------------------------------------------------------

    private synchronized void retain()
    {
        refCount++;
    }

    public synchronized void close()
    {
        if (Logger.verbose || this != stdoutLogger)
        {
            if (!Logger.verbose) release();
            if (Logger.verbose || refCount == 0) stream.close();
        }
    }


    // static methods ---------------------------------------------------------

    public static synchronized StreamLogger getInstance(PrintStream stream)
    {
        Validator.checkNotNull(stream);
        if (stream == System.out) return stdoutLogger;

        if (!Logger.verbose && !loggers.containsKey(stream))
        {
            StreamLogger logger = new StreamLogger(stream);
            loggers.put(stream, logger);
            return logger;
        }
        else
        {
            StreamLogger logger = (StreamLogger) loggers.get(stream);
            logger.retain();
            return logger;
        }
    }

    // properties -------------------------------------------------------------

    public PrintStream getStream()
    {
        return stream;
    }

    public synchronized boolean isActive()
    {
        int flag = refCount;
        // With Logger.verbose false this is true only when refCount is 0, and println writes only
        // when it is false, so output flows while references remain.
        if (!Logger.verbose) flag = flag != 0 ? 0 : 1;
        return (flag & 1) != 0;
    }


    // operations -------------------------------------------------------------

    public synchronized void println(String s)
    {
        if (Logger.verbose || !isActive()) stream.println(s);
    }

    private synchronized void release()
    {
        refCount--;
    }
}
