package com.elrorio.inet.ssh.util;

/**
 * A thread safe counter giving increasing values from 0.
 */
public class Sequence {

    private long value;

    public synchronized long nextValue() {
        // The first call returns 0. Synchronized, so no two callers get the same value.
        return value++;
    }
}
