/*
 * Abstract source of timeline data: subclasses supply the tracks, the clips and the views that
 * draw them, while this class keeps the selection state and notifies registered observers.
 * notifyChanged, notifyInvalidated and notifyUpdated fan out through TrackObservable to every
 * AdapterObserver, which routes the last two to onInvalidate and onSelectionChanged.
 * getTotalLength derives the timeline's overall length from the track data.
 */
package app.timeline.view;

import android.content.Context;
import android.database.Observable;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;

import app.timeline.ruler.TimeLineRuler;

import java.util.List;

public abstract class TimeLineAdapter {

    public final TrackObservable observable = new TrackObservable();

    /**
     * Stays -1 until a clip is selected.
     */
    public int selectedClipId = -1;

    /**
     * These hold the selected transition. setSelectedTransition writes the same value to both
     * fields, and getSelectedTransitionMid reads only rangeStart.
     */
    public int rangeStart, rangeEnd;

    public abstract ClipView createAddMusicView(Context context, int level);

    public abstract ClipView createClipView(Context context, Clip clip);

    public abstract TrackView createTrackView(Context context);

    public abstract TransitionView createTransitionView(Context context);

    public abstract TimeLineRuler createRuler(Context context);

    public abstract int getTrackCount();

    public abstract Track getTrack(int index);

    public abstract Track getMainTrack();

    public abstract Track getSelectedClipTrack();

    public abstract Clip getSelectedClip();

    public abstract void removeTransitions(int clipId, boolean isLeft);

    public abstract boolean hasTransition(int clipId, boolean isLeft);

    public abstract List<Track> getTracks();

    public abstract boolean isEditable();

    public abstract int createNewBottomTrack(int trackType);

    public abstract void reload();

    /**
     * Every hook defaults to doing nothing, so an observer overrides only the ones it needs.
     */
    public static abstract class AdapterObserver {
        public void onChanged() {}
        public void onInvalidated() { onInvalidate(); }
        public void onUpdated() { onSelectionChanged(); }
        public void onInvalidate() {}
        public void onSelectionChanged() {}
    }

    public class TrackObservable extends Observable<AdapterObserver> {

        public void dispatchChanged() {
            // Walking back from the newest observer lets an observer unregister itself during
            // dispatch without any of the others being skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchInvalidated() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInvalidated();
            }
        }

        public void dispatchUpdated() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onUpdated();
            }
        }
    }

    /**
     * android.database.Observable throws on a null or already registered observer, and
     * unregisterObserver likewise throws for an observer that was never registered.
     */
    public void registerObserver(AdapterObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(AdapterObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyChanged() { observable.dispatchChanged(); }

    public void notifyInvalidated() { observable.dispatchInvalidated(); }

    public void notifyUpdated() { observable.dispatchUpdated(); }

    public void setSelectedClipId(int selectedClipId) { this.selectedClipId = selectedClipId; }

    public int getSelectedClipId() { return selectedClipId; }

    /**
     * Names the timeline view and its pane use. The selected clip mid is selectedClipId
     * (see getSelectedClip), the selected transition is held as the mids of its left and right
     * clips in rangeStart and rangeEnd, and the current level is the pane's own choice.
     */
    public int currentLevel = -1;

    public int getCurrentLevel() { return currentLevel; }

    public void setCurrentLevel(int level) { currentLevel = level; }

    public int getSelectedClipMid() { return getSelectedClipId(); }

    public int getSelectedTransitionMid() { return getRangeStart(); }

    public void setSelectedTransition(int mid) { setRangeStart(mid); setRangeEnd(mid); }

    public void setRangeStart(int value) {
        rangeStart = value;
    }

    public void setRangeEnd(int value) {
        rangeEnd = value;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Returns the furthest end among the content tracks, or 0 when there are no tracks. The main
     * track counts as the sum of its clips' trim lengths, and any other track ends where its last
     * clip ends. For example, main clips of 3000 and 2000 give 5000, and an overlay whose last
     * clip sits at 4000 with trim length 1500 ends at 5500, so 5500 is returned.
     */
    public int getTotalLength() {
        if (CollectionUtils.isEmpty(getTracks())) {
            return 0;
        }

        int w = 0;
        for (Track track : getTracks()) {
            // Canvas, blur effect and watermark tracks do not count toward the length.
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS ||
                    track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR ||
                    track.getLevel() == Track.LEVEL_FOR_WATERMARK) {
                continue;
            }

            // Locks the clip list so that code synchronized on the same list cannot change it
            // while it is being read.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }

                if (track.getMainTrack()) {
                    long sum = 0;
                    for (Clip clip : track.getClip()) {
                        if (clip == null) {
                            continue;
                        }

                        sum += clip.getTrimLength();
                    }
                    // The sum is kept as a long and narrowed to int only after the comparison.
                    w = (int) Math.max(sum, w);
                } else {
                    Clip lastClip = track.get(track.getClipCount() - 1);
                    if (lastClip == null) {
                        continue;
                    }

                    // A last clip with no trim range contributes only its position.
                    long len = lastClip.getPosition() +
                            (lastClip.getTrimRange() != null ? lastClip.getTrimLength() : 0);
                    w = (int) Math.max(w, len);
                }
            }
        }

        return w;
    }
}
