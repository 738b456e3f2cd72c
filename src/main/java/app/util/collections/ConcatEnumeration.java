/*
 * Joins two enumerations into one that yields every remaining element of the first and then those
 * of the second, reading both lazily through the references it holds.
 */
package app.util.collections;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Returns the elements of the first enumeration, then those of the second.
 */
final class ConcatEnumeration implements Enumeration {
    private final Enumeration enumA;

    private final Enumeration enumB;

    public ConcatEnumeration(final Enumeration a, final Enumeration b) {
        enumA = a;
        enumB = b;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasMoreElements() {
        return enumA.hasMoreElements() || enumB.hasMoreElements();
    }

    /**
     * {@inheritDoc}
     */
    public Object nextElement() throws NoSuchElementException {
        // Once both are used up, the call goes to the second enumeration, whose nextElement
        // reports the end.
        return enumA.hasMoreElements() ? enumA.nextElement() : enumB.nextElement();
    }
}
