package com.elrorio.util;

import java.io.PrintStream;

/**
 *  Where a <code>Logger</code> writes its lines: a stream shared through
 *  <code>StreamLogger</code>.
 */
public class LogOutput
{

    private final StreamLogger logger;

    private LogOutput(StreamLogger logger)
    {
        this.logger = logger;
    }

    public static LogOutput create(PrintStream stream)
    {
        // Each output wraps the StreamLogger from getInstance. flush, getStream, isEnabled and
        // write all go through it, and none keeps the stream here.
        return new LogOutput(StreamLogger.getInstance(stream));
    }

    public void flush()
    {
        logger.getStream().flush();
    }

    public PrintStream getStream()
    {
        return logger.getStream();
    }

    /**
     *  @return true while the stream is closed; no line is written then
     */
    public boolean isEnabled()
    {
        return logger.isActive();
    }

    public void write(String line)
    {
        logger.println(line);
    }
}
