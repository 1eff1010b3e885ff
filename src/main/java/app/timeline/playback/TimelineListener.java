/*
 * Callbacks a timeline reports: edit-mode switches, scrolling, track and clip selection, and
 * changes to tracks and clips.
 */
package app.timeline.playback;

import com.cydalin.mid.base.Clip;

public interface TimelineListener {
    void onModeChanged(boolean isEdit);
    void onScrollChanged(boolean user, int scrollX, int scrollY);
    void onTrackSelected(int clipIndex);
    void onTrackChanged(int levelUI,boolean isMut);
    void onClipSelected(int clipIndex, boolean selected);
    void onClipChanged(Clip clip,boolean isMainTrackNewAdd);
}
