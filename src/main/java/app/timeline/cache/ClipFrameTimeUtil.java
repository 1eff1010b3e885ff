/*
 * Turns a clip offset into a timestamp scaled by the clip's frame rate and playback speed, using
 * defaults when either is missing; the clip must be a MediaClip.
 */
package app.timeline.cache;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.media.MediaClip;

import app.core.AppContext;

public class ClipFrameTimeUtil {
    public static long computeTimestampUs(Clip clip, long offsetMs) {
        if (clip != null) {
            Rational frameRate = clip.getFrameRate();
            if (frameRate == null) {
                frameRate = new Rational(1, AppContext.getInstance().getFrameRate());
            }
            Rational speed = ((MediaClip) clip).getSpeed();
            if (speed == null) {
                speed = new Rational(1, 1);
            }
            // Example: frame rate (1, 30), speed (1, 1) and offsetMs 2 give 2 * 1,000,000 * 30 =
            // 60,000,000.
            return (long) (offsetMs * 1000L * 1000.0f * frameRate.den * speed.num / (frameRate.num * speed.den));
        }
        return 0;
    }
}
