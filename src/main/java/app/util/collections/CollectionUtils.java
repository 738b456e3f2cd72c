package app.util.collections;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Collection helper functions.
 */
public class CollectionUtils {

    /**
     * Compares two vectors; both null or the same instance count as equal.
     */
    public static boolean equalsVectors(Vector vectorA, Vector vectorB) {

        if (vectorA == vectorB) {
            return true;
        }
        if (vectorA == null) {
            return false;
        }
        if (vectorB == null) {
            return false;
        }
        if (vectorA.equals(vectorB) == false) {
            return false;
        }

        return true;
    }

    /**
     * Compares two dictionaries key by key; a key missing from the second one makes them unequal.
     */
    public static boolean equalsDictionaries(final Dictionary a, final Dictionary b) {

        if (a == b) {
            return true;
        }

        if (a == null) {
            return false;
        }

        if (b == null) {
            return false;
        }

        if (a.size() != b.size()) {
            return false;
        }

        final Enumeration aKeys = a.keys();
        boolean allEqual = true;

        while (allEqual && aKeys.hasMoreElements()) {
            final Object id = aKeys.nextElement();

            final Object valueA = a.get(id);
            final Object valueB = b.get(id);

            allEqual = (valueB == null) ? false : valueA.equals(valueB);
        }

        return allEqual;
    }

    /**
     * Copies one Dictionary object into another.
     * 
     * @param target the target
     * @param source the source
     */
    public static void copyDictionary(final Dictionary target, final Dictionary source) {
        final Enumeration list = source.keys();
        while (list.hasMoreElements()) {
            final Object id = list.nextElement();
            target.put(id, source.get(id));
        }
    }

    /**
     * This method takes two Enumeration objects and concatenates them together.
     */
    public static Enumeration concatEnumerations(final Enumeration a, final Enumeration b) {
        return new ConcatEnumeration(a, b);
    }

}
