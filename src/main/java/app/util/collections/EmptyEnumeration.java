/*
 * Serves as an enumeration with no elements: hasMoreElements always answers false and every
 * nextElement call throws.
 */
package app.util.collections;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration without elements.
 */
public final class EmptyEnumeration implements Enumeration {
    /**
     * {@inheritDoc}
     */
    public boolean hasMoreElements() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Object nextElement() throws NoSuchElementException {
        throw new NoSuchElementException();
    }
}
