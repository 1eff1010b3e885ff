package app.editor.timeline.listener;

import app.timeline.view.ClipView;
import app.timeline.view.TransitionView;

/**
 * Places and dismisses the timeline's guide popups: the selected clip or transition moved on
 * screen (scroll offsets), or the guide of a type (1, 3, 4, 5) is done with.
 */
public interface UserGuideDismissListener {
    void onClipGuide(int scrollX, int scrollY, ClipView clipView);

    void onTransitionGuide(int scrollX, int scrollY, TransitionView transitionView);

    void onGuideTypeChanged(int type);

    default void onDismiss(int type) {
        onGuideTypeChanged(type);
    }
}
