/*
 * Frame-rate-based checks for transitions: whether two neighbouring clips are long enough to hold
 * one, and the longest transition in seconds that a pair of clips allows.
 */
package app.timeline.transition;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;

public class TransitionUtils {

    /**
     * True only when both clips exist and each trimmed range is at least 0.3 s, counted in whole
     * frames; e.g. 30 fps needs 9 frames and 25 fps needs 7, since 7.5 is truncated.
     */
    public static boolean canTransition(Clip leftClip, Clip rightClip) {
        if (leftClip == null) {
            return false;
        }
        TimeRange clip1Range = leftClip.getTrimRange();
        if (clip1Range == null) {
            return false;
        }
        long minDur = (int) (AppContext.getInstance().getFrameRate() * 0.3F);
        if (clip1Range.length() < minDur) {
            return false;
        }
        if (rightClip == null) {
            return false;
        }

        TimeRange clip2Range = rightClip.getTrimRange();
        if (clip2Range == null) {
            return false;
        }
        if (clip2Range.length() < minDur) {
            return false;
        }
        return true;
    }


    /**
     * Starts at 5 s and lowers it to each clip's trimmed length in seconds; negative or unknown
     * ids and missing ranges are skipped. The result is at least 0.1 s, e.g. a 2-frame clip at 30
     * fps gives 0.067, raised to 0.1.
     */
    public static float getTransitionDuration(int clip1Id, int clip2Id) {
        float seconds = 5.0F;
        if (clip1Id >= 0) {
            Clip clip1 = ClipEditManager.getInstance().getClipById(clip1Id);
            if (clip1 != null) {
                TimeRange timeRange1 = clip1.getTrimRange();
                if (timeRange1 != null) {
                    seconds = Math.min(seconds, timeRange1.length() * 1f / AppContext.getInstance().getFrameRate());
                }
            }
        }
        if (clip2Id >= 0) {
            Clip clip2 = ClipEditManager.getInstance().getClipById(clip2Id);
            if (clip2 != null) {
                TimeRange timeRange2 = clip2.getTrimRange();
                if (timeRange2 != null) {
                    seconds = Math.min(seconds, timeRange2.length() * 1f / AppContext.getInstance().getFrameRate());
                }
            }
        }
        return Math.max(0.1f, seconds);
    }
}
