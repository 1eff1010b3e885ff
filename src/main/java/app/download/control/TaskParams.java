/*
 * Read-only inputs of one download: source URLs, target files, MD5 value, title and an int source
 * code.
 */
package app.download.control;

import java.io.File;
import java.util.HashMap;

public interface TaskParams {
    String getUrl();
    String getCoverUrl();
    File getPrimaryFile();
    File getSecondaryFile();
    String getMd5();
    String getTitle();
    HashMap<String, String> getFileUrls();
    int getSource();
}
