/*
 * Extends the collage export presenter with one action: applying the selected transition across
 * every seam, or clearing all of them, through TransitionClipHelper.
 */
package modules.editor.app.main.edit.splicing;

import com.cydalin.mid.transition.ClipTransition;

import app.splicing.ui.SplicingExportListener;
import app.splicing.ui.SplicingExportPresenter;
import app.timeline.transition.TransitionClipHelper;

/** Collage screen presenter: export and clip list from SplicingExportPresenter, plus the transition panel's confirm. */
public class SplicingPresenter extends SplicingExportPresenter {
    public SplicingPresenter(SplicingExportListener listener) {
        super(listener);
    }

    /** Puts the selected seam's transition on every seam; with none selected, every seam is cleared. */
    public void confirmTransition() {
        ClipTransition transition = getTransition();
        if (transition == null) {
            TransitionClipHelper.clearAllTransitions();
        } else {
            // Only the source path and range of the selected transition are copied, so every seam
            // gets the same source and range.
            TransitionClipHelper.addTransitionToAllClips(transition.getSourcePath(), transition.getRange());
        }
    }
}
