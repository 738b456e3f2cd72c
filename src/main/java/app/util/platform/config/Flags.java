package app.util.platform.config;

/**
 * Configuration switches, read from the system properties of the same name.
 */
public final class Flags {

    private Flags() {
    }

    /**
     * @return true if the property is set to "true"; false for a blank name
     */
    public static boolean isEnabled(final String name) {
        return Boolean.getBoolean(name);
    }

    /**
     * @return true if the property is defined; false for a blank name
     */
    public static boolean isPresent(final String name) {
        return name.length() != 0 && System.getProperty(name) != null;
    }
}
