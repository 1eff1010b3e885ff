/*
 * TaskSnapshot that also exposes its underlying FileItem.
 */
package app.download.file;

import app.download.model.TaskSnapshot;

public interface FileEntry extends TaskSnapshot {

    FileItem getFileItem();
}
