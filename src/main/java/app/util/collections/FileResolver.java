package app.util.collections;

import java.io.File;

/**
 * Turns path names into files, relative ones against the working directory.
 */
public final class FileResolver {

    private static final FileResolver instance = new FileResolver();

    /**
     * Read once, when the singleton is created; later changes to user.dir do not change how paths
     * resolve.
     */
    private final File baseDir = new File(System.getProperty("user.dir"));

    private FileResolver() {
    }

    public static FileResolver getInstance() {
        return instance;
    }

    /**
     * @return the file the path names; never null
     */
    public File toFile(final String path) {
        final File file = new File(path);
        // Absolute paths are returned as given; only relative ones are put under baseDir.
        return file.isAbsolute() ? file : new File(baseDir, path);
    }
}
