/*
 * A ResourceRecord marked as LocalTaskInfo, with no fields of its own; all constructor arguments
 * pass to ResourceRecord. ResourceRepository.buildTask creates it.
 */
package app.resource.base;

import app.download.model.LocalTaskInfo;
import app.download.model.TaskStore;

public class LocalRecord extends ResourceRecord implements LocalTaskInfo {

    public LocalRecord(TaskStore store,
               String key,
               int level,
               int typeId,
               String extraJson,
               String sourceUrl,
               String iconUrl,
               String backgroundUrl,
               String deviceInfo) {
        super(store, key, level, typeId, extraJson, sourceUrl, iconUrl, backgroundUrl, deviceInfo);
    }
}
