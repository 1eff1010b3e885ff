/*
 * Reads a media clip's speed Rational as a float and writes a new speed through the edit manager.
 * It also computes the upper and lower bounds a speed control may offer. A non-media clip, or one
 * with no speed, reads as 1.0 and gets a maximum of 2.0.
 */
package app.edit.clip.speed;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.editor.clip.ClipEditManager;

import java.util.List;

/**
 * clip变速相关的工具类
 */
public class ClipSpeedUtils {

    /**
     * 获取倍速值
     */
    public static float getSpeedRatio(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return 1.0f;
        }
        MediaClip mediaClip = (MediaClip) clip;
        Rational speed = mediaClip.getSpeed();
        if (speed == null) {
            return 1.0f;
        }
        // Example: a speed Rational of 3/2 reads as 1.5.
        return speed.num * 1.0f / speed.den;
    }

    /**
     * 设置倍速
     */
    public static boolean setSpeed(Clip clip, float speed) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        // The speed is scaled to tenths and truncated, so 1.25 becomes Rational(10, 12) and 2.0
        // becomes Rational(10, 20); the result is whatever changeClipSpeed reports.
        return ClipEditManager.getInstance().changeClipSpeed(clip.getMid(), new Rational(10, (int) (speed * 10f)));
    }

    /**
     * 获取最大变速
     *
     * @param clip 当前素材
     * @return 最大变速
     */
    public static float getMaxSpeed(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return 2.0f;
        }
        MediaClip mediaClip = (MediaClip) clip;
        Rational speed = mediaClip.getSpeed();
        if (speed == null) {
            return 2.0f;
        }
        // Clips on the main level may go up to 5x, while clips on any other level are capped at
        // 2x.
        float maxRange = clip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL ? 5.0f : 2.0f;
        // The second bound is trim length times the speed ratio divided by 3. With a trim length
        // of 3 and a ratio of 1 it gives 1.0, which is below either cap and so wins.
        return Math.min(maxRange, clip.getTrimLength() * 1.0f * speed.num / speed.den / 3.0f);
    }

    /**
     * 获取变速的最小值
     *
     * @param clip 当前的素材
     * @return 最小变速
     */
    public static float getGapSpeedLimit(Clip clip) {
        // Image and video clips always get 0.2 without any track lookup.
        if (clip.getType() == ClipType.TYPE_CLIP_IMAGE || clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
            return 0.2f;
        }
        if (ClipEditManager.getInstance().getDataSource() == null) {
            return 0.2f;
        }
        Track track = ClipEditManager.getInstance().getDataSource().getTrackByLevel(clip.getLevel());
        if (track == null) {
            return 0.2f;
        }
        List<Clip> clips = track.getClip();
        if (CollectionUtils.isEmpty(clips)) {
            return 0.2f;
        }
        // Scans clips in track order and uses the first one whose position lies after this clip's
        // position to measure the gap.
        for (Clip otherClip : clips) {
            if (otherClip != null) {
                if (otherClip.getPosition() > clip.getPosition()) {
                    long duration = otherClip.getPosition() - clip.getPosition();
                    Rational rational = ((MediaClip) clip).getSpeed();
                    float rate = rational.num * 1.0f / rational.den;
                    // Example: trim 1000, rate 1 and gap 2000 give 0.5, plus 0.1 is 0.6, times 10
                    // truncates to 6, so 0.6 is returned; the result is the fill ratio plus 0.1,
                    // cut to one decimal.
                    return (int) ((clip.getTrimLength() * rate / duration + 0.1f) * 10) * 1.0f / 10;
                }
            }
        }
        // Reached when no clip lies after this one on the track.
        return 0.2f;
    }
}
