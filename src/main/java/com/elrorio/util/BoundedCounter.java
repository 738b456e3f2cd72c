package com.elrorio.util;

import java.io.Serializable;

/**
 *  A counter that stays between a start and an end value, both inclusive.
 *  It starts at the start value.
 */
public class BoundedCounter implements Serializable
{

    private final long start;
    private final long end;
    private final boolean wrap;
    private long value;

    /**
     *  @param start the lowest value
     *  @param end the highest value
     *  @param wrap true to go round to the other end when a bound is passed,
     *              false to stop at the bound
     */
    public BoundedCounter(long start, long end, boolean wrap)
    {
        // start must not exceed end. Equal bounds give a counter fixed at one value.
        Validator.checkArgument(start <= end, "");
        this.start = start;
        this.end = end;
        this.wrap = wrap;
        this.value = start;
    }

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    public synchronized long getValue()
    {
        return value;
    }

    public synchronized void increment()
    {
        // Example: with bounds 1..3 at value 3, wrap gives 1; without wrap it stays 3.
        if (value < end) value++;
        else if (wrap) value = start;
    }

    public synchronized void decrement()
    {
        if (value > start) value--;
        else if (wrap) value = end;
    }

    public synchronized boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BoundedCounter)) return false;
        BoundedCounter other = (BoundedCounter) o;
        // Equality includes the current value, so it changes as the counter moves.
        return start == other.start && end == other.end && wrap == other.wrap
            && value == other.getValue();
    }

    public synchronized int hashCode()
    {
        // Depends on value, so a counter should not be changed while it is a hash key. Example:
        // 0..1 at value 1 gives 256 ^ 65536 = 65792.
        return (int) (start ^ (end << 8) ^ (value << 16));
    }

    public synchronized String toString()
    {
        return "[" + start + ".." + end + "] " + value;
    }
}
