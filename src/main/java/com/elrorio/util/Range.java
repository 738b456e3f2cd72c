/*
 * Wraps a BoundedCounter built from start and end, delegating bounds, equality, hashing and text
 * to it. consumeStart and consumeEnd each return the counter's current value and then step it up
 * or down, synchronized so another caller cannot split the read from the step.
 */
package com.elrorio.util;

import java.io.Serializable;

public final class Range implements Serializable
{

    // -- members ---------------------------------------------------------

    private BoundedCounter range;


    // -- constructors ----------------------------------------------------

    public Range(long start, long end)
    {
        this.range = new BoundedCounter(start, end, true);
    }

    /**
     * copy constructor
     */
    public Range(Range r)
    {
        // Only r's start and end are passed, so a new counter is built rather than sharing r's.
        this(r.getStart(), r.getEnd());
    }


    // -- utility methods -------------------------------------------------

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null) return false;
        if (!getClass().equals(o.getClass())) return false;
        return range.equals(((Range) o).range);
    }


    // -- properties ------------------------------------------------------

    public long getStart()
    {
        return range.getStart();
    }

    public long getEnd()
    {
        return range.getEnd();
    }

    public int hashCode()
    {
        return range.hashCode();
    }


    // -- operations ------------------------------------------------------

    public synchronized long consumeStart()
    {
        // The value is read before the step, so the caller gets what the counter held on entry.
        long value = range.getValue();
        range.increment();
        return value;
    }

    public synchronized long consumeEnd()
    {
        long value = range.getValue();
        range.decrement();
        return value;
    }

    public String toString()
    {
        return range.toString();
    }

}
