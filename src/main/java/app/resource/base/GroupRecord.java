/*
 * A ResourceRecord marked as RemoteTaskInfo, with no state of its own; every constructor argument
 * goes straight to ResourceRecord. ResourceRepository.buildTaskAlt creates it.
 */
package app.resource.base;

import app.download.model.RemoteTaskInfo;
import app.download.model.TaskStore;

public class GroupRecord extends ResourceRecord implements RemoteTaskInfo {

    public GroupRecord(TaskStore store,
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
