/*
 * Reads and edits a clip's alpha and blend mode, converting between a 0–100 percent scale and the
 * stored 0–255 alpha. It also maps blend-mode indices to localized names and to numeric ids. Each
 * setter pauses the player, changes the clip, pushes an undo action labelled with a blend-mode
 * name or the apply-to-all text, then calls refreshAndSync. applyBlendToAllClips also posts an
 * IdNameEvent on LiveEventBus.
 */
package clip.blend;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.base.TrackType;
import com.cydalin.mid.utils.CollectionUtils;

import app.editor.clip.ClipEditManager;
import app.event.IdNameEvent;
import app.player.PlayerController;
import app.util2.ColorUtils;

import java.util.List;

public class ClipBlendUtils {

    public static void setClipAlpha(Clip clip, int alpha) {
        if (clip == null) {
            return;
        }
        PlayerController.getInstance().pause();
        // Converts percent to 0–255 with rounding: 50 gives 50*255/100 = 127.5, plus 0.5,
        // truncated to 128.
        alpha = (int)(alpha * 255 * 1.f / 100  + 0.5f);
        clip.setAlpha(alpha);
        // The undo entry is labelled with the clip's current blend mode name.
        ClipEditManager.getInstance().pushUndoAction(getBlendModeName(clip.getBlendMode()));
        ClipEditManager.getInstance().refreshAndSync();
    }

    public static void setClipBlendMode(Clip clip, int blendMode) {
        if (clip == null) {
            return;
        }
        PlayerController.getInstance().pause();
        clip.setBlendMode(blendMode);
        ClipEditManager.getInstance().pushUndoAction(getBlendModeName(blendMode));
        ClipEditManager.getInstance().refreshAndSync();
    }

    public static int getClipAlpha(Clip clip) {
        if (clip == null) {
            return 0;
        }
        // Reverses the setter's scaling: a stored 128 gives 128*100/255 ≈ 50.2, plus 0.5,
        // truncated to 50. Negative results clamp to 0.
        int alpha = (int)(clip.getAlpha() * 100.f / 255 + 0.5f);
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    public static String getBlendModeName(int blendMode) {
        // The array is indexed by blend mode, so modes 0–11 have names and any other value yields
        // an empty string.
        int[] items = {
            R.string.toolbar_blend_normal,
            R.string.toolbar_blend_darken,
            R.string.toolbar_blend_multiply,
            R.string.toolbar_blend_color_burn,
            R.string.toolbar_blend_linear_burn,
            R.string.toolbar_blend_screen,
            R.string.toolbar_blend_color_dodge,
            R.string.toolbar_blend_linear_dodge,
            R.string.toolbar_blend_overlay,
            R.string.toolbar_blend_soft_light,
            R.string.toolbar_blend_hard_light,
            R.string.toolbar_blend_vivid_light,
        };

        if (blendMode >= 0 && blendMode < items.length) {
            return ColorUtils.getString(items[blendMode]);
        }
        return "";
    }

    /**
     * Applies the given blend mode and alpha to every clip on tracks of type -1.
     */
    public static void applyBlendToAllClips(int blendMode, int alpha) {
        List<Track> tracks = ClipEditManager.getInstance().getDataSource().getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return ;
        }
        PlayerController.getInstance().pause();
        alpha = (int)(alpha * 255 * 1.f / 100  + 0.5f);
        // Alpha is converted once, then written with the same blend mode to every non-null clip on
        // tracks of type TrackType.TYPE_PIP. Null entries and other tracks are skipped.
        for (Track track : tracks) {
            if (track == null) {
                continue;
            }
            if (track.getTrackType() != TrackType.TYPE_PIP) {
                continue;
            }

            List<Clip> clipList = track.getClip();
            if (CollectionUtils.isEmpty(clipList)) {
                continue;
            }

            for (Clip clip : clipList) {
                if (clip == null) {
                    continue;
                }

                clip.setBlendMode(blendMode);
                clip.setAlpha(alpha);
            }
        }
        // One undo action covers the whole batch.
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
        ClipEditManager.getInstance().refreshAndSync();
        IdNameEvent event = new IdNameEvent(R.drawable.ic_apply_to_all, ColorUtils.getString(R.string.apply_to_all));
        LiveEventBus.get(IdNameEvent.class).post(event);
    }

    public static int blendIndexFromId(int blendId) {
        int blendIndex = 0;
        // Ids 3101–3112 map to indices 0–11, matching the twelve names above. For example, 3105
        // gives 4, and any id outside the range gives 0.
        if (blendId > 3112 || blendId < 3101) {
            return blendIndex;
        }
        blendIndex = blendId - 3101;
        return blendIndex;
    }

    /**
     * Has no range check: index 4 gives 3105, and an out-of-range index gives an id that
     * blendIndexFromId maps to 0.
     */
    public static int blendIdFromIndex(int blendIndex) {
        return 3101 + blendIndex;
    }
}
