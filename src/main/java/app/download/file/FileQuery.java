/*
 * Store and task factory whose findByName and listAll are narrowed to FileEntry, plus lookup by
 * position.
 */
package app.download.file;

import app.download.model.TaskFactory;
import app.download.model.TaskStore;

import java.util.List;

public interface FileQuery extends TaskStore, TaskFactory {
    FileEntry getItemAt(int pos);
    @Override
    FileEntry findByName(String archiveName);
    @Override
    List<? extends FileEntry> listAll(boolean includeDownloading);
}
