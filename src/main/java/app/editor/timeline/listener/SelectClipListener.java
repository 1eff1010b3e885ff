/*
 * Selection callbacks from the timeline, one each for transitions, clips and tracks. onSelectClip
 * forwards unchanged to onClipSelected, so an implementer needs only the abstract methods.
 */
package app.editor.timeline.listener;

import com.cydalin.mid.base.Clip;

/**
 * Told what the user selects on the timeline: a transition (with the touch point), a clip
 * (selected or not, double tap, touch point) or a track.
 */
public interface SelectClipListener {
    void onTransitionSelected(boolean selected, int x, int y);

    void onClipSelected(Clip clip, boolean selected, boolean doubleClick, int x, int y);

    /**
     * A track is identified only by its level number.
     */
    void onTrackSelected(int level);

    default void onSelectClip(Clip clip, boolean selected, boolean doubleClick, int x, int y) {
        onClipSelected(clip, selected, doubleClick, x, y);
    }
}
