/*
 * Reads and writes a clip's rotation and toggles its vertical and horizontal flips. getRotation
 * folds any stored angle into the range (-180, 180]. Flips act on resource clips, and on media
 * clips they also mirror the crop window so the same content stays framed. Each change ends with
 * an engine sync, except that setRotation can refresh only the timeline.
 */
package app.edit.clip.transform;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IResourcesClip;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;

/**
 * clip变换操作相关的工具类，包含：
 * <p>
 * 上下翻转、左右翻转、角度
 */
public class ClipTransformUtils {

    /**
     * 获取角度值，范围 (-180, 180]
     */
    public static int getRotation(Clip clip) {
        if (clip == null) {
            return 0;
        }
        // Rounds to the nearest whole degree first, so 89.6 becomes 90.
        int angle = (int) Math.round(clip.getTransformAngle());
        while (angle < 0) {
            angle += 360;
        }
        while (angle >= 360) {
            angle -= 360;
        }
        // Example: -450 wraps to 270 and is returned as -90, while exactly 180 stays 180.
        return angle > 180 ? angle - 360 : angle;
    }

    /**
     * 上下翻转
     */
    public static boolean flipVertical(Clip clip) {
        if (!(clip instanceof IResourcesClip)) {
            return false;
        }
        IResourcesClip resourcesClip = (IResourcesClip) clip;
        // Inverts the current flag, so two calls restore the original state.
        resourcesClip.setFlipUp(!resourcesClip.getFlipUpEnable());
        if (clip instanceof MediaClip) {
            MediaClip mediaClip = (MediaClip) clip;
            // Mirrors the crop window inside a 0..1 frame: y 0.1 with height 0.3 becomes 1 - 0.1 -
            // 0.3 = 0.6.
            mediaClip.getCropRect().y = 1.0 - mediaClip.getCropRect().y - mediaClip.getCropRect().height;
        }
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }

    /**
     * 左右翻转
     */
    public static boolean flipHorizontal(Clip clip) {
        if (!(clip instanceof IResourcesClip)) {
            return false;
        }
        IResourcesClip resourcesClip = (IResourcesClip) clip;
        resourcesClip.setMirrorEnable(!resourcesClip.getMirrorEnable());
        if (clip instanceof MediaClip) {
            MediaClip mediaClip = (MediaClip) clip;
            mediaClip.getCropRect().x = 1.0 - mediaClip.getCropRect().x - mediaClip.getCropRect().width;
        }
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }

    /**
     * @param refreshNle true 时刷新并同步nle，否则只刷新时间线
     */
    public static boolean setRotation(Clip clip, int rotation, boolean refreshNle) {
        if (clip == null) {
            return false;
        }
        // Adds 360 only once, so -90 is stored as 270.
        int angle = rotation < 0 ? rotation + 360 : rotation;
        clip.setTransformAngle(angle);
        // With refreshNle false, only the timeline is refreshed and refreshAndSyncNle is not
        // called.
        if (refreshNle) {
            ClipEditManager.getInstance().refreshAndSyncNle(false);
        } else {
            ClipEditManager.getInstance().refreshTimeline(false);
        }
        return true;
    }
}
