/*
 * Extracts ZIP entries from a stream into a directory and reports success as a boolean, stopping
 * at the first failure. unzipFile opens the file and delegates to unzipStream. unzipStream reads
 * entries in order, rejects any that resolve outside the target, creates parent directories
 * through FileUtils, and copies file data with FileUtils.copyStream. Entries written before a
 * failure stay on disk.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * When an entry's file already exists, strategy 1 skips it, strategy 2 fails, and any other
     * value copies over it. Closing the ZipInputStream in finally also closes the passed stream.
     */
    public static boolean unzipStream(
            InputStream _inputStream, File fileTo, int _fileConflictStrategy) {
        boolean failed = false;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(_inputStream));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // With a null fileTo, the entry name is used as a path on its own and the
                // containment check below is skipped.
                final File childFile = new File(fileTo, zipEntry.getName());
                // entries must stay inside the target directory
                if (fileTo != null) {
                    final String basePath = fileTo.getCanonicalPath();
                    final String childPath = childFile.getCanonicalPath();
                    // Example: base /data/out and entry ../x resolve to /data/x, which fails. The
                    // appended separator keeps a sibling such as /data/out2 from passing the
                    // prefix test.
                    if (!childPath.equals(basePath)
                            && !childPath.startsWith(basePath + File.separator)) {
                        failed = true;
                        break;
                    }
                }
                if (FileUtils.createDirectory(childFile.getParentFile(), false)) {
                    if (zipEntry.isDirectory()) {
                        if (!FileUtils.createDirectory(childFile, false)) {
                            failed = true;
                            break;
                        }
                    } else {
                        final boolean fileExists = childFile.exists();
                        // an existing file: strategy 1 skips it, strategy 2 fails the extraction
                        if (fileExists && _fileConflictStrategy == 1) {
                            // getNextEntry skips the unread data of the skipped entry, so
                            // continuing is enough.
                            continue;
                        }
                        if (fileExists && _fileConflictStrategy == 2) {
                            failed = true;
                            break;
                        }
                        if (!FileUtils.copyStream(zipInputStream, childFile)) {
                            failed = true;
                            break;
                        }
                    }
                } else {
                    failed = true;
                    break;
                }
            }
        } catch (Exception ex) {
            failed = true;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception _ex) {
                }
            }
        }
        return !failed;
    }

    public static boolean unzipFile(File fileFrom, File fileTo, int _fileConflictStrategy) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileFrom);
            // The stream is closed through unzipStream's ZipInputStream. If the file cannot be
            // opened, false is returned.
            return unzipStream(inputStream, fileTo, _fileConflictStrategy);
        } catch (Exception ex) {

        }
        return false;
    }

}
