/*
 * The host receives these callbacks from the timeline. Some report a selection of a transition,
 * clip or track. The others report changes in whether split or adding an effect applies, using the
 * mid of the selected clip.
 */
package app.timeline.callback;

import com.cydalin.mid.base.Clip;

/**
 * The editor screen's side of the timeline: what the user selected there and which edit actions
 * that makes possible.
 */
public interface EditActionListener {
    void onTransitionSelected(boolean selected, int transitionStart, int transitionEnd);

    void onClipSelected(Clip clip, boolean selected);

    void onTrackSelected(int level);

    void onSplitEnabledChanged(int selectedClipMid, boolean selectedClipBelowCursor);

    void onBelowCursorChanged(int selectedClipMid, boolean clipOnCursor);

    void onEffectAddableChanged(boolean effectAddable);
}
