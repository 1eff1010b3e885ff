package app.download.control;

import java.io.File;
import java.util.HashMap;

/**
 * Everything one download needs; DownloadTaskParams implements it.
 */
public interface TaskParams {
    String getUrl();
    String getAlias();
    File getPrimaryFile();
    File getSecondaryFile();
    String getFileName();
    String getTitle();
    HashMap<String, String> getHeaders();
    int getSource();
}
