/*
 * Applies, previews and removes transitions between neighbouring clips through the shared
 * ClipEditManager, then drives the player so the result can be watched. Transitions are looked up
 * and removed by the id of the clip before the seam. Edits change the transition first, then push
 * an undo entry and sync or refresh the timeline; previews seek and set a stop frame. Lengths
 * arrive either in seconds, converted with the app frame rate, or directly in frames.
 */
package app.timeline.transition;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.transition.ClipTransition;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.event.SeekEvent;
import app.logging2.Logger;
import app.player.PlayerController;
import app.util2.ColorUtils;

import java.util.List;

public final class TransitionClipHelper {
    /**
     * Returns false without touching the player when either clip id is unknown or the same source
     * is already there with the same length, and true once the transition is created or updated
     * and a preview is set up. It blocks the calling thread for about 50 ms.
     */
    public static boolean applyTransition(String transitionId, int prevId, int nextId, float durationInSec) {
        final Clip prevClip = ClipEditManager.getInstance().getClipById(prevId);
        if (prevClip == null) {
            return false;
        }
        final Clip nextClip = ClipEditManager.getInstance().getClipById(nextId);
        if (nextClip == null) {
            return false;
        }
        //转场长度,不超过150且不超过较短片段的一半
        final int range = (int) Math.min(durationInSec * AppContext.getInstance().getFrameRate() / 2.0F + 0.5,
                Math.min(150L, Math.min(prevClip.getTrimLength(), nextClip.getTrimLength()) >> 1));

        // Worked range: 1 s at 30 fps gives 15.5, clips of 100 and 40 frames cap it at 20, so
        // range becomes 15 after the int cast truncates. An existing transition with another
        // source or length is updated in place below rather than a second one being created.
        ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(prevId, true);
        if (transition != null && transition.getSourcePath().equals(transitionId)) {
            if (transition.getRange() == range) {
                return false;
            }
        }

        // Playback is paused before the edit; if creation fails below, it stays paused and false
        // is returned.
        PlayerController.getInstance().pause();
        if (transition == null) {
            transition = ClipEditManager.getInstance().createTransition(prevId, nextId, transitionId, range);
            if (transition == null) {
                return false;
            }
        } else {
            ClipEditManager.getInstance().updateTransition(prevId, true, null, null, transitionId, range);
        }

        // One undo entry per applied transition, pushed after the change and before syncing.
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_transition));
        ClipEditManager.getInstance().syncNle(false, true);

        //跳转到前一片段结束前一个转场时长处
        final int duration = (int) (durationInSec * AppContext.getInstance().getFrameRate());
        // Preview starts one full duration before the previous clip's end, unlike range, which
        // uses half; e.g. a clip at 0 with 90 trimmed frames and 1 s at 30 fps starts at 60, and
        // the stop frame below is 60 + 60 = 120.
        long targetPosition = prevClip.getPosition() + prevClip.getTrimLength() - duration;
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        LiveEventBus.get(SeekEvent.class).post(new SeekEvent(targetPosition));

        //稍等一会再跳转
        try {
            // Blocks the calling thread; an interrupt is only logged, and the preview still
            // continues.
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlayerController.getInstance().pauseAt((int) (targetPosition));
        //两倍转场时长后停止
        int stopTime = (int) (targetPosition + durationInSec * 2 * AppContext.getInstance().getFrameRate());

        PlayerController.getInstance().setStopFrame(stopTime);
        return true;
    }

    /**
     * Previews a transition that is already on the timeline (found by its source and length in
     * frames): plays from one length before the seam to one length after it.
     */
    public static void playTransition(String sourcePath, int range) {
        // The first clip whose transition matches both source and frame length wins; e.g. a seam
        // at frame 300 with range 15 plays from 285 to 315.
        for (Clip prevClip : ClipEditManager.getInstance().getDataSource().getClips()) {
            ClipTransition transition = ClipEditManager.getInstance().getTransitionByClipId(prevClip.getMid(), false);
            if (transition != null && transition.getRange() == range && sourcePath != null
                    && sourcePath.equals(transition.getSourcePath())) {
                // Clamped so a seam near the start never seeks before frame 0; the stop frame is
                // still 2 * range later.
                long targetPosition = Math.max(0, prevClip.getPosition() + prevClip.getTrimLength() - range);
                LiveEventBus.get(SeekEvent.class).post(new SeekEvent(targetPosition));
                PlayerController.getInstance().pauseAt((int) targetPosition);
                PlayerController.getInstance().setStopFrame(targetPosition + 2L * range);
                return;
            }
        }
    }

    /**
     * Does nothing unless addTransitionsToAll reports success. Then, for each adjacent pair
     * accepted by canTransition, it checks the bridge status of the right clip, and of the left
     * one too for the very first pair, and records one undo entry for the whole batch.
     */
    public static void addTransitionToAllClips(String transitionId, int range) {
        if (ClipEditManager.getInstance().addTransitionsToAll(transitionId, range)) {
            Logger.debug("TransitionClipHelper", "addAllClip");
            final List<Clip> children = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
            for (int i = 0; i < children.size(); i++) {
                // Stops at the last clip because each step looks at the pair (i, i + 1).
                if (i == children.size() - 1) {
                    break;
                }
                final Clip prevChild = children.get(i);
                final Clip nextChild = children.get(i + 1);
                if (TransitionUtils.canTransition(prevChild, nextChild)) {
                    if (i == 0) {
                        ClipEditManager.getInstance().checkBridgeClipStatus(prevChild.getMid());
                    }
                    ClipEditManager.getInstance().checkBridgeClipStatus(nextChild.getMid());
                }
            }

            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
            ClipEditManager.getInstance().refreshAndSync();

        }
    }

    /**
     * Removes the transition keyed on every clip except the last, stopping early at the first null
     * clip; each removal may refresh on its own, then one undo entry and a final refresh follow.
     */
    public static void clearAllTransitions() {
        final List<Clip> children = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        for (int i = 0; i < children.size(); i++) {
            if (i == children.size() - 1) {
                break;
            }
            final Clip prevChild = children.get(i);
            if (prevChild == null) {
                break;
            }
            clearClipTransition(prevChild.getMid());
        }
        ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
        ClipEditManager.getInstance().refreshAndSync();
    }

    /**
     * Refreshes only when the manager reports that a transition keyed on this clip was removed; no
     * undo entry is pushed here, while clearAllTransitions pushes its own.
     */
    public static void clearClipTransition(int mid) {
        if (ClipEditManager.getInstance().removeTransitionsByClipId(mid, true)) {
            ClipEditManager.getInstance().refreshAndSync();
        }
    }
}
