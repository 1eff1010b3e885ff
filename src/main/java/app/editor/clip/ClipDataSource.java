/*
 * Connects a non-linear editing data source to the timeline adapter. Track, clip and transition
 * queries go straight to the source, views come from ClipRendererFactory, and the selected clip is
 * found from the selected id. The constructor registers this object as the source's listener.
 * Source events become messages on a main-looper handler, so notifyChanged and notifyUpdated run
 * on the main thread whichever thread reported the event.
 */
package app.editor.clip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.Track;

import app.timeline.view.ClipView;
import app.timeline.view.TimeLineAdapter;
import app.timeline.view.TrackView;
import app.timeline.view.TransitionView;
import app.timeline.ruler.TimeLineRuler;

import java.util.List;

public class ClipDataSource extends TimeLineAdapter implements OnClipDataSourceListener {

    public final NonLinearEditingDataSource source;
    /**
     * Bound to the main looper. Message 1 triggers notifyChanged and message 2 notifyUpdated;
     * these are the only two codes this class posts.
     */
    public final Handler handler;

    public ClipDataSource(NonLinearEditingDataSource source) {
        this.source = source;
        this.source.addClipDataSourceListener(this);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        notifyChanged();
                        break;
                    case 2:
                        notifyUpdated();
                        break;
                }
            }
        };
    }

    @Override
    public List<Track> getTracks() {
        return source.getTracks();
    }

    @Override
    public int createNewBottomTrack(int trackType) {
        return source.createNewBottomTrack(trackType);
    }

    @Override
    public int getTrackCount() {
        // The count is the source's highest track level, and getTrack takes that same level
        // numbering rather than a list index.
        return source.getMaxLevel();
    }

    @Override
    public Track getTrack(int level) {
        return source.getTrackByLevel(level);
    }

    @Override
    public Track getMainTrack() {
        return source.getMainTrack();
    }

    @Override
    public Track getSelectedClipTrack() {
        Clip clip = getSelectedClip();
        // Null when nothing is selected; otherwise the track is found through the selected clip's
        // level.
        return clip == null ? null : source.getTrackByLevel(clip.getLevel());
    }

    @Override
    public Clip getSelectedClip() {
        // selectedClipId holds a clip id, which is looked up directly as a clip.
        return source.getClipBy(getSelectedClipId());
    }

    @Override
    public boolean isEditable() {
        return !source.getClips().isEmpty();
    }

    @Override
    public ClipView createAddMusicView(Context context, int level) {
        return ClipRendererFactory.createAddMusicRenderer(context, level);
    }

    @Override
    public ClipView createClipView(Context context, Clip data) {
        return ClipRendererFactory.createRenderer(data, context);
    }

    @Override
    public TrackView createTrackView(Context context) {
        return ClipRendererFactory.createTrackView(context);
    }

    @Override
    public TimeLineRuler createRuler(Context context) {
        return ClipRendererFactory.createRuler(context);
    }

    @Override
    public TransitionView createTransitionView(Context context) {
        return ClipRendererFactory.createTransitionView(context);
    }

    @Override
    public boolean hasTransition(int clipId, boolean isLeft) {
        return source.getTransitionByClipId(clipId, isLeft) != null;
    }

    @Override
    public void removeTransitions(int clipId, boolean isLeft) {
        source.removeTransitionsByClipId(clipId, isLeft);
    }

    @Override
    public void reload() {
        // Unhooks this adapter from the source and clears pending refresh messages, so later
        // source events no longer reach the timeline; nothing here registers it again.
        source.removeClipDataSourceListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource) {
        // Posted rather than called directly, so the full refresh happens on the main thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clipList) {
        // Additions post no refresh here; only onClipDataSourceChanged and onClipRemoved post
        // messages.
        return;
    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> idList) {
        // Ids above zero count as a selection. If the selected id is among the removed ones, it is
        // reset to -1. Example: selected 7 with removed [3, 7] gives -1, while removed [3] keeps
        // 7.
        if (getSelectedClipId() > 0) {
            for (int clipId : idList) {
                if (clipId == getSelectedClipId()) {
                    setSelectedClipId(-1);
                    break;
                }
            }
        }
        // The update message is posted whether or not the selection changed.
        handler.sendEmptyMessage(2);
    }


    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clipList) {
        return;
    }
}
