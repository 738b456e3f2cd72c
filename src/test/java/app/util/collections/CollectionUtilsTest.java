/*
 * Checks the static helpers of CollectionUtils through their results: equality of dictionaries and
 * vectors, copying one dictionary into another, and chaining enumerations, including an empty one.
 */
package app.util.collections;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.Test;

public class CollectionUtilsTest {

    @Test
    public void comparesAndCopiesDictionaries() {
        Hashtable a = new Hashtable();
        a.put("k", "v");
        Hashtable b = new Hashtable();
        assertFalse(CollectionUtils.equalsDictionaries(a, b));
        // Copying a into b is expected to make them equal, and then changing b's value under the
        // same key must make them differ again, so equality compares values and not only keys.
        CollectionUtils.copyDictionary(b, a);
        assertTrue(CollectionUtils.equalsDictionaries(a, b));
        b.put("k", "w");
        assertFalse(CollectionUtils.equalsDictionaries(a, b));
        assertFalse(CollectionUtils.equalsDictionaries(a, null));
        assertTrue(CollectionUtils.equalsVectors(null, null));
        assertFalse(CollectionUtils.equalsVectors(new Vector(), null));
    }

    @Test
    public void concatenatesEnumerationsAndEmptyOneHasNoElement() {
        Vector first = new Vector();
        first.add("a");
        Vector second = new Vector();
        second.add("b");
        // The inner chain starts with an empty enumeration, so getting "a" then "b" shows that an
        // empty part is skipped and does not end the chain.
        Enumeration both = CollectionUtils.concatEnumerations(first.elements(),
                CollectionUtils.concatEnumerations(new EmptyEnumeration(), second.elements()));
        assertEquals("a", both.nextElement());
        assertEquals("b", both.nextElement());
        assertFalse(both.hasMoreElements());
        try {
            // An empty enumeration must throw NoSuchElementException from nextElement, as the
            // Enumeration contract asks.
            new EmptyEnumeration().nextElement();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }
}
