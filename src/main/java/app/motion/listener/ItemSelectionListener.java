/*
 * Callback contract for selecting and deselecting an item, each receiving a TimelineListener.
 */
package app.motion.listener;

import app.timeline.playback.TimelineListener;

public interface ItemSelectionListener {
    void onItemSelected(TimelineListener timelineListener);

    void onItemDeselected(TimelineListener timelineListener);
}
