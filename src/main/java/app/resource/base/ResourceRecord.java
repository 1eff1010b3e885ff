/*
 * Holds the fields shared by the task records, all set once in the constructor. The TaskRecord
 * getters map these fields under different names: getCoverUrl returns iconUrl, getThumbnailUrl
 * returns backgroundUrl, getPreviewUrl returns deviceInfo, getHashValue returns sourceUrl and
 * getSource returns sourceType.
 */
package app.resource.base;

import app.download.model.TaskRecord;
import app.download.model.TaskStore;

public abstract class ResourceRecord implements TaskRecord {

    public final int level;
    public final String key;
    /**
     * In the shown factory methods, this is the ResourceRepository that created the record.
     */
    public final TaskStore owner;
    public final int sourceType;
    public final String extraData;
    public final String sourceUrl;
    public final String iconUrl;
    public final String backgroundUrl;
    public final String deviceInfo;

    /**
     * Stores every argument without checks, so null URLs or an empty key reach the getters
     * unchanged.
     */
    public ResourceRecord(TaskStore store,
                             String key,
                             int level,
                             int typeId,
                             String extraJson,
                             String sourceUrl,
                             String iconUrl,
                             String backgroundUrl,
                             String deviceInfo) {
        this.owner = store;
        this.key = key;
        this.level = level;
        this.sourceType = typeId;
        this.extraData = extraJson;
        this.sourceUrl = sourceUrl;
        this.iconUrl = iconUrl;
        this.backgroundUrl = backgroundUrl;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getCoverUrl() {
        return iconUrl;
    }

    @Override
    public String getThumbnailUrl() {
        return backgroundUrl;
    }

    @Override
    public String getPreviewUrl() {
        return deviceInfo;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public TaskStore getStore() {
        return owner;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getSource() {
        return sourceType;
    }

    @Override
    public String getHashValue() {
        return sourceUrl;
    }

}
