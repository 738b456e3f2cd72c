package com.elrorio.util;

/**
 *  Holds the counter that <code>BackgroundTask</code> reads.
 */
public class StateCounter
{
    /**
     * One value shared class-wide, starting at 0. It has no lock and is not volatile.
     */
    public static int value;
}
