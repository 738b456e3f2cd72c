package com.elrorio.inet.ssh.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Queue.
 */
public class Queue {

    private final List items;
    private boolean closed;

    /**
     * Instantiates a new queue.
     */
    public Queue() {
        items = new ArrayList();
    }

    /**
     * Close.
     */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /**
     * Gets the next item, waiting while the queue is open and empty.
     *
     * @return the object, or null if the queue is closed and empty
     */
    public synchronized Object get() {
        while (!closed && items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {}
        }
        return !items.isEmpty() ? items.remove(0) : null;
    }

    /**
     * Checks if is closed.
     *
     * @return true, if is closed
     */
    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Checks if is empty.
     *
     * @return true, if is empty
     */
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Put.
     *
     * @param value the value
     */
    public synchronized void put(Object value) {
        items.add(value);
        notifyAll();
    }
}
