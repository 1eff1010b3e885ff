package app.ui.transition;

import android.text.TextUtils;

import app.resource.track.TrackResource;

public class ResourceFileItem {

    public final TrackResource item;

    public ResourceFileItem(TrackResource item) {
        this.item = item;
    }

    public String getDataPath() {
        return item.getDataPath();
    }

    public String getGroupId() {
        return item.getGroupId();
    }

    /**
     * 返回以 file:/// 开头的 URI
     */
    public String getFileUri() {
        // The prefix is joined as-is, with no empty check, unlike getFileUriOrNull.
        return "file:///" + item.getThirdPath();
    }

    /**
     * 返回文件URI，如果路径为空则返回 null
     */
    public String getFileUriOrNull() {
        String path = item.getFourthPath();
        // TextUtils.isEmpty treats both null and "" as empty, so either gives null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return "file:///" + path;
    }

    /**
     * 返回资源的源路径（未加 file:// 前缀）
     */
    public String getSourcePath() {
        return item.getSecondPath();
    }
}
