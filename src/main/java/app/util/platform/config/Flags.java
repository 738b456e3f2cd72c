package app.util.platform.config;

/**
 * Configuration switches, read from the system properties of the same name.
 */
public final class Flags {

    private Flags() {
    }

    /**
     * @return true if the property is set to "true"
     */
    public static boolean isEnabled(final String name) {
        // Unset, or any value other than "true" in any letter case, gives false.
        return Boolean.getBoolean(name);
    }

    /**
     * @return true if the property is defined
     */
    public static boolean isPresent(final String name) {
        // True for any value, even one that is not "true".
        return System.getProperty(name) != null;
    }
}
