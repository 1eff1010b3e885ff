package app.timeline.callback;

import app.timeline.view.ClipView;
import app.timeline.view.TransitionView;

/**
 * Layout result callbacks: the total count, and each clip's or transition's index with its
 * laid-out width.
 */
public interface LayoutListener {
    void onLayoutChanged(int count);

    void onClipLayout(int index, int width, ClipView clip);

    void onTransitionLayout(int index, int width, TransitionView transition);
}
