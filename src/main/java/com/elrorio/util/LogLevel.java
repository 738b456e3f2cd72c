package com.elrorio.util;

/**
 *  The log levels offered to configurations; each stands for a
 *  <code>Level</code> of the <code>Logger</code>.
 */
public final class LogLevel
{

    public static final LogLevel DEBUG = new LogLevel(Level.DEBUG);
    public static final LogLevel INFO = new LogLevel(Level.INFO);
    public static final LogLevel WARNING = new LogLevel(Level.WARNING);
    public static final LogLevel OFF = new LogLevel(Level.OFF);
    /**
     * DEFAULT is the OFF instance itself, so == against OFF holds for it. The constructor is
     * private, so these four are the only instances.
     */
    public static final LogLevel DEFAULT = OFF;

    private final Level level;

    private LogLevel(Level level)
    {
        this.level = level;
    }

    public Level getLevel()
    {
        return level;
    }

    public String toString()
    {
        return level.toString();
    }
}
