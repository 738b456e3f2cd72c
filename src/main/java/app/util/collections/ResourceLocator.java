/*
 * Turns a resource name into an absolute file path by checking up to four subdirectories of a base
 * directory, in a fixed order, and records at class load which optional classes in a chain can be
 * loaded. Static fields and blocks run in textual order during class initialization: the flags,
 * base directory and variant constants come first, then the probe blocks set variant, level and
 * optionalClassFound, and stringTable is filled last. None of these initializers calls the lookup
 * or list methods. findPath falls back to findFallbackPath, and both rely on resolveFile and
 * withSuffix, while getNames and listNames build name lists sized by level.
 */
package app.util.collections;

import app.util.platform.config.Flags;

import java.io.File;
import java.util.Vector;

/**
 * Locates files below a directory taken from a system property and probes which optional classes are available.
 */
public final class ResourceLocator {
    /**
     * Whether the first directory is searched before the second one.
     */
    private static final boolean primaryLookup = Flags.isEnabled(toStringValue(toCharArrayAdjusted("")));

    /**
     * Whether the suffix is appended to a file name.
     */
    private static final boolean appendSuffix = Flags.isPresent(toStringValue(toCharArrayAdjusted("")));

    /**
     * When set, names are returned unchanged without any lookup.
     */
    private static final boolean skipLookup = Flags.isEnabled(toStringValue(toCharArrayAdjusted("")));

    /**
     * Read once during class initialization, so later changes to the system property have no
     * effect on lookups.
     */
    private static final String baseDir = System.getProperty(toStringValue(toCharArrayAdjusted("")));

    /**
     * Used by resolveFile to turn each directory string into a File before its existence is
     * checked.
     */
    private static final FileResolver fileLocator = FileResolver.getInstance();

    /**
     * Variant used when none of the probed classes is found.
     */
    public static final String baseVariant = toStringValue(toCharArrayAdjusted(""));

    public static final String variantE = toStringValue(toCharArrayAdjusted(""));

    public static final String variantB = toStringValue(toCharArrayAdjusted(""));

    public static final String variantC = toStringValue(toCharArrayAdjusted(""));

    public static final String variantD = toStringValue(toCharArrayAdjusted(""));

    /**
     * Although declared last, variantA is the first constant the probe block assigns, so the order
     * of the probes decides which of these constants ends up in variant.
     */
    public static final String variantA = toStringValue(toCharArrayAdjusted(""));

    /**
     * The initializer reads baseVariant, so this declaration must stay below it. The value is kept
     * only when the first probe fails.
     */
    private static String variant = baseVariant;

    /**
     * Raised by one for each probed class found in sequence.
     */
    private static int level = 10;

    static {
        // The probes form a chain: the first class that fails to load jumps to the catch, which
        // leaves variant and level as set by the last success. Example: if the first two load and
        // the third fails, variant is variantB and level is 12. If none loads, the values stay
        // baseVariant and 10, so level always ends between 10 and 15.
        try {
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            variant = variantA;
            ++level;
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            variant = variantB;
            ++level;
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            variant = variantC;
            ++level;
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            variant = variantD;
            ++level;
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            variant = variantE;
            ++level;
        } catch (final Throwable t) {
            // ignored
        }
    }

    /**
     * Test for optional class.
     */
    private static boolean optionalClassFound;

    static {
        // This probe is independent of the chain above. When the load throws, optionalClassFound
        // keeps its default of false.
        try {
            Class.forName(toStringValue(toCharArrayAdjusted("")));
            optionalClassFound = true;
        } catch (final Throwable t) {
            // ignored
        }
    }

    private ResourceLocator() {
        // utility class
    }

    /**
     * @return the variant
     */
    public static String getVariant() {
        return variant;
    }

    public static boolean isVariant(final String name) {
        // Compares against the variant fixed at class load. A null argument gives false, because
        // String.equals never matches null.
        return variant.equals(name);
    }

    public static boolean hasOptionalClass() {
        return optionalClassFound;
    }

    /**
     * @return the absolute path of the file found, otherwise the name with the suffix
     */
    public static String findFallbackPath(final String name) {

        // With skipLookup set, neither the directories nor the suffix are applied, and the name is
        // returned exactly as passed.
        if (skipLookup) {
            return name;
        }

        File file = null;

        // The stringTable[2] directory is tried only when primaryLookup is set. Otherwise the
        // search starts at stringTable[1].
        if (primaryLookup) {
            file = resolveFile(baseDir + stringTable[2], name);
        }

        if (file == null) {
            file = resolveFile(baseDir + stringTable[1], name);
        }

        if (file == null) {
            // On a miss the result is the possibly suffixed name rather than an absolute path.
            return withSuffix(name);
        }

        return file.getAbsolutePath();
    }

    /**
     * @return the absolute path of the file found, otherwise the result of {@link #findFallbackPath(String)}
     */
    public static String findPath(final String name) {

        if (skipLookup) {
            return name;
        }

        File file = null;

        // Uses the same two-step order as findFallbackPath, but with stringTable[4] and [3]. A
        // complete miss therefore checks [4], [3], [2] and [1] in turn, and skips [4] and [2] when
        // primaryLookup is false.
        if (primaryLookup) {
            file = resolveFile(baseDir + stringTable[4], name);
        }

        if (file == null) {
            file = resolveFile(baseDir + stringTable[3], name);
        }

        if (file == null) {
            return findFallbackPath(name);
        }

        return file.getAbsolutePath();
    }

    private static String withSuffix(final String name) {
        // With appendSuffix false the name is returned unchanged. resolveFile applies the same
        // rule, so the file name probed on disk matches the name returned when nothing is found.
        return new StringBuffer().append(name).append(appendSuffix ? stringTable[0] : "").toString();
    }

    /**
     * @return the file in the given directory, or null if the directory or the file does not exist
     */
    private static File resolveFile(final String dir, final String name) {
        // A directory that does not exist yields null before any child path is built.
        File file = fileLocator.toFile(dir);
        if (!file.exists()) {
            file = null;
        } else {
            // The child is looked up under the suffixed name, so a found path returned by the find
            // methods includes the suffix.
            file = new File(file, withSuffix(name));
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Stays null until getNames first builds it. After that the same Vector is handed to every
     * caller.
     */
    private static Vector nameCache;

    /**
     * Fills nameCache in place. It is called only from getNames, which holds the class lock, so
     * other callers of getNames wait until the list is complete.
     */
    private static void populateNames() {
        nameCache = new Vector();

        // cases fall through on purpose: a higher level includes the entries of the lower ones
        switch (level) {
            // Levels 14 and 15 add the same entries. Because the cases fall through, the entries
            // of the higher levels come before those of the lower ones.
            case 14:
            case 15:
                nameCache.addElement(stringTable[34]);
                nameCache.addElement(stringTable[43]);
                nameCache.addElement(stringTable[28]);
                nameCache.addElement(stringTable[32]);
                nameCache.addElement(stringTable[46]);
                nameCache.addElement(stringTable[38]);
                nameCache.addElement(stringTable[37]);

            case 13:
                nameCache.addElement(stringTable[44]);
                nameCache.addElement(stringTable[30]);
                nameCache.addElement(stringTable[27]);
                nameCache.addElement(stringTable[29]);
                nameCache.addElement(stringTable[39]);
                nameCache.addElement(stringTable[42]);
                nameCache.addElement(stringTable[33]);
                nameCache.addElement(stringTable[45]);
                nameCache.addElement(stringTable[31]);

            case 12:
                nameCache.addElement(stringTable[47]);
                nameCache.addElement(stringTable[40]);

            // At levels 10 and 11 nothing is added in the switch.
            case 11:
            case 10:
            default:
                break;
        }

        // These three are appended at every level. The list therefore has 3 entries at level 10 or
        // 11, 5 at 12, 14 at 13 and 21 at 14 or 15.
        nameCache.addElement(stringTable[36]);
        nameCache.addElement(stringTable[41]);
        nameCache.addElement(stringTable[35]);
    }

    /**
     * Returns a new list on each call, so the caller may modify it.
     */
    public static Vector listNames() {
        final Vector names = new Vector();

        // This entry always comes first, ahead of any level-dependent entries.
        names.addElement(stringTable[7]);

        // cases fall through on purpose: a higher level includes the entries of the lower ones
        switch (level) {
            case 14:
            case 15:
                names.addElement(stringTable[9]);
                names.addElement(stringTable[6]);
                names.addElement(stringTable[26]);
                names.addElement(stringTable[23]);
                names.addElement(stringTable[19]);
                names.addElement(stringTable[16]);
                names.addElement(stringTable[13]);
                names.addElement(stringTable[10]);

            case 13:
                names.addElement(stringTable[18]);
                names.addElement(stringTable[17]);
                names.addElement(stringTable[12]);
                names.addElement(stringTable[14]);
                names.addElement(stringTable[5]);
                names.addElement(stringTable[21]);
                names.addElement(stringTable[25]);
                names.addElement(stringTable[20]);

            case 12:
                names.addElement(stringTable[11]);
                names.addElement(stringTable[24]);
                names.addElement(stringTable[22]);

            case 11:
            case 10:
            default:
                break;
        }

        // These are appended after the switch at every level. The result has 4 entries at level 10
        // or 11, 7 at 12, 15 at 13 and 23 at 14 or 15.
        names.addElement(stringTable[8]);
        names.addElement(stringTable[15]);
        names.addElement(stringTable[9]);

        return names;
    }

    /**
     * Returns the cached list, building it on first use.
     */
    public static synchronized Vector getNames() {
        // The lock makes the check and the build happen once. The returned Vector is shared, so
        // changes one caller makes to it are seen by every later caller of getNames.
        if (nameCache == null) {
            populateNames();
        }
        return nameCache;
    }

    /**
     * For a one-character text, the character is XORed with 's' here, on top of the per-position
     * XOR that toStringValue applies afterwards. Longer texts pass through unchanged.
     */
    private static char[] toCharArrayAdjusted(final String text) {
        final char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 's';
        }
        return chars;
    }

    private static String toStringValue(final char[] chars) {
        // Each char is XORed in place with a key picked by its index modulo 5: 4, 'e', '6', 'c',
        // and for index 4 the initial 's', which no case replaces. Example: index 7 gives 7 % 5 =
        // 2, so its key is '6'. Applying the same key twice restores a char.
        for (int i = 0, n = chars.length; i < n; ++i) {
            int c2 = 's';
            switch (i % 5) {
                case 0:
                    c2 = 4;
                    break;
                case 1:
                    c2 = 'e';
                    break;
                case 2:
                    c2 = '6';
                    break;
                case 3:
                    c2 = 'c';
                    break;
            }
            chars[i] ^= c2;
        }
        final String value = new String(chars);
        // Interning makes equal results share one String instance.
        return value.intern();
    }

    /**
     * This is declared and filled after every other static initializer, so no earlier initializer
     * may read it. Static methods called from other classes see it filled, because class
     * initialization finishes before they run.
     */
    private static String[] stringTable = new String[48];

    static {
        // Index 0 is the suffix used by withSuffix, 1 to 4 are the directories tried by the find
        // methods, 5 to 26 feed listNames, and 27 to 47 feed populateNames.
        stringTable[0] = toStringValue(toCharArrayAdjusted(""));
        stringTable[1] = toStringValue(toCharArrayAdjusted(""));
        stringTable[2] = toStringValue(toCharArrayAdjusted(""));
        stringTable[3] = toStringValue(toCharArrayAdjusted(""));
        stringTable[4] = toStringValue(toCharArrayAdjusted(""));
        stringTable[5] = toStringValue(toCharArrayAdjusted(""));
        stringTable[6] = toStringValue(toCharArrayAdjusted(""));
        stringTable[7] = toStringValue(toCharArrayAdjusted(""));
        stringTable[8] = toStringValue(toCharArrayAdjusted(""));
        stringTable[9] = toStringValue(toCharArrayAdjusted(""));
        stringTable[10] = toStringValue(toCharArrayAdjusted(""));
        stringTable[11] = toStringValue(toCharArrayAdjusted(""));
        stringTable[12] = toStringValue(toCharArrayAdjusted(""));
        stringTable[13] = toStringValue(toCharArrayAdjusted(""));
        stringTable[14] = toStringValue(toCharArrayAdjusted(""));
        stringTable[15] = toStringValue(toCharArrayAdjusted(""));
        stringTable[16] = toStringValue(toCharArrayAdjusted(""));
        stringTable[17] = toStringValue(toCharArrayAdjusted(""));
        stringTable[18] = toStringValue(toCharArrayAdjusted(""));
        stringTable[19] = toStringValue(toCharArrayAdjusted(""));
        stringTable[20] = toStringValue(toCharArrayAdjusted(""));
        stringTable[21] = toStringValue(toCharArrayAdjusted(""));
        stringTable[22] = toStringValue(toCharArrayAdjusted(""));
        stringTable[23] = toStringValue(toCharArrayAdjusted(""));
        stringTable[24] = toStringValue(toCharArrayAdjusted(""));
        stringTable[25] = toStringValue(toCharArrayAdjusted(""));
        stringTable[26] = toStringValue(toCharArrayAdjusted(""));
        stringTable[27] = toStringValue(toCharArrayAdjusted(""));
        stringTable[28] = toStringValue(toCharArrayAdjusted(""));
        stringTable[29] = toStringValue(toCharArrayAdjusted(""));
        stringTable[30] = toStringValue(toCharArrayAdjusted(""));
        stringTable[31] = toStringValue(toCharArrayAdjusted(""));
        stringTable[32] = toStringValue(toCharArrayAdjusted(""));
        stringTable[33] = toStringValue(toCharArrayAdjusted(""));
        stringTable[34] = toStringValue(toCharArrayAdjusted(""));
        stringTable[35] = toStringValue(toCharArrayAdjusted(""));
        stringTable[36] = toStringValue(toCharArrayAdjusted(""));
        stringTable[37] = toStringValue(toCharArrayAdjusted(""));
        stringTable[38] = toStringValue(toCharArrayAdjusted(""));
        stringTable[39] = toStringValue(toCharArrayAdjusted(""));
        stringTable[40] = toStringValue(toCharArrayAdjusted(""));
        stringTable[41] = toStringValue(toCharArrayAdjusted(""));
        stringTable[42] = toStringValue(toCharArrayAdjusted(""));
        stringTable[43] = toStringValue(toCharArrayAdjusted(""));
        stringTable[44] = toStringValue(toCharArrayAdjusted(""));
        stringTable[45] = toStringValue(toCharArrayAdjusted(""));
        stringTable[46] = toStringValue(toCharArrayAdjusted(""));
        stringTable[47] = toStringValue(toCharArrayAdjusted(""));
    }

}
