/*
 * Read-only cover path, path and kind string of one file.
 */
package app.download.file;


public interface FileItem {
    String getCoverPath();
    String getPath();


    String getFileKind();
}
