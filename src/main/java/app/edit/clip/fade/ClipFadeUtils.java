/*
 * Reads and writes fade-in and fade-out lengths on media clips only. Other clip types, and null,
 * read as 0, and writes to them return false without changing anything. Each accepted write calls
 * refreshAndSyncNle(false) so the editing engine picks up the new value at once.
 */
package app.edit.clip.fade;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;

import app.editor.clip.ClipEditManager;

/**
 * 淡入淡出相关的clip工具类
 */
public class ClipFadeUtils {

    /**
     * 判断当前的clip是否是MediaClip
     */
    public static boolean isMediaClip(Clip clip) {
        // null also fails instanceof, so a null clip counts as non-media.
        if (!(clip instanceof MediaClip)) {
            return false;
        }

        return true;
    }

    /**
     * 获取淡入时长
     */
    public static int getFadeIn(Clip clip) {
        if (!isMediaClip(clip)) {
            return 0;
        }
        MediaClip mediaClip = (MediaClip) clip;
        return mediaClip.getFadeInRange();
    }

    /**
     * 获取淡出时长
     */
    public static int getFadeOut(Clip clip) {
        if (!isMediaClip(clip)) {
            return 0;
        }
        MediaClip mediaClip = (MediaClip) clip;
        return mediaClip.getFadeOutRange();
    }

    /**
     * 设置淡入时长
     */
    public static boolean setFadeIn(Clip clip, int fadeIn) {
        if (!isMediaClip(clip)) {
            return false;
        }
        MediaClip mediaClip = (MediaClip) clip;
        // The value is stored exactly as passed before the engine is refreshed.
        mediaClip.setFadeInRange(fadeIn);
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }

    /**
     * 设置淡出时长
     */
    public static boolean setFadeOut(Clip clip, int fadeOut) {
        if (!isMediaClip(clip)) {
            return false;
        }
        MediaClip mediaClip = (MediaClip) clip;
        mediaClip.setFadeOutRange(fadeOut);
        ClipEditManager.getInstance().refreshAndSyncNle(false);
        return true;
    }
}
