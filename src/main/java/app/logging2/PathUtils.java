/*
 * File-system checks and creation for config paths, each reporting success as a boolean.
 */
package app.logging2;

import java.io.File;
import java.io.IOException;

/** File helpers of the logger's config. */
public final class PathUtils {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists, hence the isDirectory check.
        return dir.mkdirs() || dir.isDirectory();
    }

    /** Creates the file (and its parent directory); true when it exists afterwards. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            // createNewFile returns false for an existing file, which still counts as success; I/O
            // errors give false.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }
}
