/*
 * Records one use of a pro resource on a clip so it can be listed and later restored. A record is
 * built from a sticker (featureType 0) or a filter (featureType 1), or left empty and filled by
 * deSerializer. toSerializer writes the same keys that deSerializer reads. Equality and hash use
 * only clipId, so a set or map keeps at most one record per clip id.
 */
package app.pro.feature;

import com.cydalin.mid.project.IDataSerializer;

import app.download.group.GroupItem;
import app.download.group.GroupList;
import e.e.a.e.g.v1.sticker.StickerGroup;
import e.e.a.e.g.v1.sticker.StickerItem;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 试用功能类
 */
public class ProTrailRecord implements IDataSerializer {

    public String tag = "ProFeatureRecord";

    /**
     * groupId, groupOnlyKey and resourceId start as "", while the other strings start null.
     */
    public String groupId = "";
    public String groupName;
    public String groupOnlyKey = "";
    public String resourceId = "";
    public String resourceName;
    public String iconPath;
    public int featureType;
    public int clipId;

    public ProTrailRecord() {
    }

    /***
     * 特效
     */
    public ProTrailRecord(StickerItem item, StickerGroup group, int clipId) {
        // Sticker records use the group's name as groupId and its label as groupName. The icon is
        // the URI of the group's first item, and stays null if that item is null.
        this.clipId = clipId;
        this.groupOnlyKey = group.getOnlyKey();
        this.groupId = group.getName();
        this.groupName = group.getLabel();
        this.resourceId = item.getName();
        this.resourceName = item.getUrl();
        this.featureType = 0;

        if (group.getItem(0) != null)
            this.iconPath = group.getItem(0).getFileUri();

        String s = "ProFeatureRecord: sticker =" + toSerializer();
    }

    /**
     * 滤镜
     */
    public ProTrailRecord(GroupItem item, GroupList list, int clipId) {
        // Filter records take the group list's id, name and entry icon; the resource id is the
        // item's group name.
        this.clipId = clipId;
        this.groupOnlyKey = list.getId();
        this.groupId = list.getName();
        this.groupName = list.getLocalizedGroupName();
        this.resourceId = item.getGroupName();
        this.resourceName = item.getSecondPath();
        this.iconPath = list.getEntryIconPath();
        this.featureType = 1;

        String s = "ProFeatureRecord: filter = " + toSerializer();

    }

    public int getClipId() {
        return clipId;
    }

    public int getFeatureType() {
        return featureType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        // Missing keys read back as "" for strings and 0 for numbers, so a record without
        // featureType becomes a sticker record.
        if (jsonObject == null) return;
        try {
            groupOnlyKey = jsonObject.optString("groupOnlyKey");
            groupId = jsonObject.optString("groupId");
            groupName = jsonObject.optString("groupName");
            resourceId = jsonObject.optString("resourceId");
            resourceName = jsonObject.optString("resourceName");
            iconPath = jsonObject.optString("iconPath");
            featureType = jsonObject.optInt("featureType");
            clipId = jsonObject.optInt("clipId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGroupOnlyKey() {
        return groupOnlyKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProTrailRecord)) return false;
        ProTrailRecord r = (ProTrailRecord) o;
        return getClipId() == r.getClipId();
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getResourceId() {
        return resourceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClipId());
    }

    @Override
    public JSONObject toSerializer() {
        // On Android's org.json, putting a null value such as an unset groupName removes the key,
        // which deSerializer then reads back as "".
        JSONObject json = new JSONObject();
        try {
            json.put("resourceName", resourceName);
            json.put("resourceId", getResourceId());
            json.put("groupOnlyKey", getGroupOnlyKey());
            json.put("groupId", getGroupId());
            json.put("groupName", getGroupName());
            json.put("iconPath", getIconPath());

            json.put("featureType", getFeatureType());
            json.put("clipId", getClipId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "ProFeatureRecord{" +
                "clipid='" + clipId + '\'' +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resourceName='" + resourceName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", featureType='" + featureType + '\'' + '}';
    }

    /**
     * Changing clipId changes equality and hash, so a record should not be changed while it is
     * stored in a hash-based collection.
     */
    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }
}
