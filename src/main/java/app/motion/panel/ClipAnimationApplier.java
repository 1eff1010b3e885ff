/*
 * Sets an animation string on a clip and refreshes playback around it: it pauses the player, syncs
 * the edit state, seeks to the clip's start, limits the preview to the clip's span and records an
 * undo step whose label depends on whether the clip is text.
 */
package app.motion.panel;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;

import app.event.SeekEvent;
import app.player.PlayerController;
import app.editor.clip.ClipEditManager;
import app.util2.ColorUtils;

public class ClipAnimationApplier {

    /**
     * 应用指定的动效
     */
    public static void applyAnimation(Clip clip, String animation, String undoActionExtra) {
        if (clip == null) {
            return;
        }

        PlayerController playerController = PlayerController.getInstance();
        playerController.pause();

        clip.setAnimation(animation);
        ClipEditManager.getInstance().syncNle(false, true);
        long position = clip.getPosition();
        // A negative start is clamped to 0, so the seek and the int casts below get a valid
        // position.
        if (position < 0) {
            position = 0;
        }

        LiveEventBus.get(SeekEvent.class).post(new SeekEvent(position));
        try {
            Thread.sleep(50);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Pauses at the clip start and stops at start plus trim length; for example, position 1000
        // with trim 500 stops at 1500.
        playerController.pauseAt((int) position);
        playerController.setStopFrame((int) (position + clip.getTrimLength()));

        String pushActionDescription;
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
            pushActionDescription = ColorUtils.getFormattedString(R.string.edit_operation_set_animation, undoActionExtra);
        } else {
            pushActionDescription = ColorUtils.getFormattedString(R.string.edit_operation_set_motion, undoActionExtra);
        }

        ClipEditManager.getInstance().pushUndoAction(pushActionDescription);
    }
}
