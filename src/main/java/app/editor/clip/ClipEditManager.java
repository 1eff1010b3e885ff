/*
 * Editing front end for a non-linear timeline. UI code calls it to add, copy, split, delete,
 * reverse and re-speed clips, to manage transitions and the single overlay clip, and to push the
 * edited model to the native engine through UndoManager.syn2Nle. init must run first: it stores
 * the NonLinearEditingDataSource, builds the UndoManager whose callback reloads the model and
 * notifies TimelineManager, and seeds ClipIdHelper and a ClipFactory from the ids already in the
 * project. Placement methods read the playhead from the PlayerControl given to
 * setPlaybackController. Count checks gate each insertion before the data source changes, and most
 * edit methods only change the model, leaving the refresh and sync methods to reach the engine.
 */
package app.editor.clip;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.google.gson.reflect.TypeToken;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.ClipIdHelper;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.UndoManager;
import com.cydalin.mid.utils.CollectionUtils;

import app.config.StorageDirs;
import app.timeline.playback.PlayerControl;
import app.timeline.transition.TransitionUtils;
import app.pro.feature.TemplateConfig;
import app.entitlement.DownloadStateManager;
import app.base.AppContextProvider;
import app.editor.reverse.ReverseInfo;
import app.core.AppContext;
import app.editor.timeline.listener.SplitEnabledListener;
import app.util2.FileUtils;
import app.util2.Md5Utils;
import app.config2.JsonUtils;
import app.logging2.Logger;
import app.util2.ColorUtils;
import app.util2.PrefsUtils;
import app.toast.ToastUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipEditManager {

    /**
     * Model of tracks, clips and transitions, set by init. Before init it is null, and several
     * methods check for that and return a neutral result.
     */
    public NonLinearEditingDataSource dataSource;
    /**
     * Built in init. Its callback pushes undo and redo results back into dataSource, and its
     * syn2Nle sends the model to the engine.
     */
    public UndoManager undoManager;
    /**
     * Set by initIdHelper. The factory is rebuilt on every init around this helper, so new clips
     * and transitions get ids above those already in the project.
     */
    public ClipIdHelper clipIdHelper;
    public ClipFactory clipFactory;

    /**
     * Source of the playhead position and the selected clip. When it is null, computeLayoutParam
     * returns null and computeLayoutParams returns an empty map, which makes the add methods fail.
     */
    public PlayerControl playbackController;

    /**
     * Labels of undoable actions, newest first, shown in the toast that undo and redo post. Only
     * pushUndoAction adds to this stack; undo moves the top label to redoStack and redo moves it
     * back.
     */
    public ArrayDeque<String> undoStack;
    public ArrayDeque<String> redoStack;

    private ClipEditManager() {
    }

    /**
     * Holder idiom: the instance is built when the holder class is first initialized, which the
     * JVM does once.
     */
    public static class SingletonHolder {
        public static final ClipEditManager instance = new ClipEditManager();

        public static ClipEditManager getInstance() {
            return instance;
        }
    }

    public static ClipEditManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Wires the manager to a project. Order matters: dataSource is set before the undo callback
     * can use it, and initIdHelper must run before initBlurEffect and setClipFactory because it
     * creates clipFactory.
     */
    public void init(NonLinearEditingDataSource source, int mediaId, int assetMediaId) {
        dataSource = source;
        // After an undo or redo, the new and old models go to the data source and TimelineManager
        // reacts. On undo only, an event is also posted on the undo_redo channel.
        undoManager = new UndoManager((nd, oldModel, isUndo) -> {
            dataSource.onDataSourceModified(nd, oldModel, isUndo);
            TimelineManager.getInstance().onDataSourceChanged();
            if (isUndo) {
                LiveEventBus.get("undo_redo").post(null);
            }
        });

        undoManager.init(mediaId, assetMediaId);

        initIdHelper(source);

        dataSource.initBlurEffect(clipFactory);

        undoManager.setClipFactory(getClipFactory());
        // Both stacks are recreated, so labels from a previous project are dropped. The 20 is only
        // ArrayDeque's initial capacity, not a bound.
        undoStack = new ArrayDeque<>(20);
        redoStack = new ArrayDeque<>(20);
        // Runs when a sync finishes. If the sync was not separate-only, succeeded and had a
        // calling process, a non-undo sync drops the newest undo label, or the newest redo label
        // if there is no undo label. Undo syncs leave both stacks untouched.
        undoManager.setOnSynStatusListener((isOnlySetNleSeparateMidFinished, isUndo, isSynSuc, isNotExistCallingProcess) -> {
            if (!isOnlySetNleSeparateMidFinished && isSynSuc && !isNotExistCallingProcess) {
                if (!isUndo && !undoStack.isEmpty()) {
                    undoStack.pop();
                } else if (!isUndo && !redoStack.isEmpty()) {
                    redoStack.pop();
                }
            }
        });
    }

    /**
     * Clears pro-trial data from every clip whose JSON pro-trial payload has a matching groupId
     * field, and does nothing for an empty groupId. A payload without groupId reads as an empty
     * string and so matches no non-empty groupId. An unparsable payload is printed and skipped.
     */
    public void removeProTrailDataByGroupId(String groupId) {
        String logStr1 = "removeClipProFeatureDataByPath: groupid =" + groupId;

        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        List<Clip> clips = dataSource.getClips();

        for (Clip clip : clips) {
            if (clip.getProTrailData() != null) {
                try {
                    String groupId1 = new JSONObject(clip.getProTrailData()).optString("groupId");
                    if (groupId1.equals(groupId)) {
                        clip.setProTrailData(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Regardless of the group, any media clip filter flagged as a pro trial loses its
            // trial data and flag.
            if (clip instanceof MediaClip) {
                MediaClip mc = (MediaClip) clip;
                if (mc.getFilter() != null && mc.getFilter().isProTrial()) {
                    mc.getFilter().setProTrailData(null);
                    mc.getFilter().setProTrial(false);
                }
            }
        }
    }

    /**
     * Stretches the overlay clip over the current duration before syncing, so the overlay length
     * the engine receives matches the edited timeline.
     */
    public void refreshTimeline(boolean isRepack) {
        updateOverlayTrimRange();
        syncNle(isRepack, false);
    }

    /**
     * Inserts a copy of the clip and records a copy label for the undo toast. Returns null when
     * the count checks refuse, the main track is missing, the track limit is hit or the data
     * source rejects the add.
     */
    public Clip duplicateClip(Clip clip) {
        if (!canAddClip(clip)) {
            return null;
        }

        if (clip == null) {
            return null;
        }

        Clip newClip = clipFactory.copyClip(clip);

        Track mainTrack = dataSource.getMainTrack();
        if (mainTrack == null) return null;

        long pos = 0;
        int type = 0;
        int layerLevel;

        // On the main track the copy goes right after the original, e.g. position 3000 plus length
        // 2000 gives 5000. The transition with the original on its left is removed first, since
        // the copy now occupies that gap.
        if (mainTrack.getLevel() == newClip.getLevel()) {
            removeTransitionsByClipId(clip.getMid(), true);

            layerLevel = clip.getLevel();
            pos = clip.getPosition() + clip.getTrimLength();
            type = 1;
        } else if (newClip.getType() == ClipType.TYPE_CLIP_EFFECT) {
            layerLevel = clip.getLevel();
            pos = newClip.getPosition() + clip.getTrimLength();
            type = 6;
        } else if (mainTrack.getLevel() < newClip.getLevel()) {
            layerLevel = searchTrackLevel(newClip);
            pos = newClip.getPosition() ;
            if (addClipToTrack(clip, layerLevel)) {
                return null;
            }
        } else {
            layerLevel = searchTrackLevel(newClip);
            pos = newClip.getPosition();
            if (addClipToTrack(clip, layerLevel)) {
                return null;
            }
        }
        // Layout type 1 is used for main-track placement next to a neighbour, 6 for effects and 0
        // for the searched levels.
        ClipLayoutParam param = new ClipLayoutParam(layerLevel, pos, type);
        boolean isAdd = dataSource.addClip(newClip, param);
        if (isAdd) {
            pushUndoAction(ColorUtils.getString(R.string.edit_operation_copy_clip));
            return newClip;
        } else {
            return null;
        }
    }

    public ClipFactory getClipFactory() {
        return clipFactory;
    }

    public NonLinearEditingDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Timeline midpoint of the clip, using integer division: position 4000 with trim length 2001
     * gives 5000.
     */
    public final long getClipCenter(Clip clip) {
        return clip.getPosition() + clip.getTrimLength() / 2;
    }

    public Track getMainTrack() {
        return dataSource.getMainTrack();
    }

    /**
     * Native root composite of the engine, reached through the undo manager's bridge, so it needs
     * init first.
     */
    public NativeClipComposite getRootComposite() {
        return undoManager.getBridgeManager().getDataSourceBridge().getRoot();
    }

    /**
     * Deletes with history passed as true, repairing main-track transitions and closing the gap
     * the clip leaves.
     */
    public boolean deleteClip(Clip clip) {
        return removeClipWithTransitions(clip, true);
    }

    /**
     * Swaps a media clip for a cached reversed file that covers its playback range, keeping its
     * level and position. Returns false for non-media clips or when no cached file fits.
     */
    public boolean applyReverse(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }

        // the reverse dialog names its output after the MD5 of the source path
        String fileName = Md5Utils.getStringMd5(clip.getPath());
        File file;
        // Reverse cache files are named "<source path's MD5>_<start>_<end>...". Parts 1 and 2 are the
        // covered range; any file that fails to parse is skipped by the catch below.
        File[] files = new File(StorageDirs.reverseDir()).listFiles(pathname -> pathname.getName().startsWith(fileName));

        // The first listed file whose range contains the speed-adjusted trim range is used, and
        // later files are not checked.
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            String[] fileNames = file.getName().split("_");
            try {
                int startTime = Integer.parseInt(fileNames[1]);
                int endTime = Integer.parseInt(fileNames[2]);

                TimeRange reserveSpeedTrimRange = getSpeedAdjustedTrimRange(clip);
                if (reserveSpeedTrimRange.getStart() >= startTime
                        && reserveSpeedTrimRange.getEnd() <= endTime) {

                    // The copy points at the reversed file and gets a trim range mirrored about
                    // the file's end. At speed 1, a file ending at 10000 and an original trim
                    // ending at 4999 give a copy starting at 5001. Its end is that start plus the
                    // original length minus one.
                    Clip copyClip = clipFactory.copyClip(clip);
                    copyClip.getContentRange().setStart(0);
                    copyClip.getContentRange().setEnd(-1L);

                    long reserveVideoLength = getSpeedScaledLength(clip, endTime);

                    copyClip.setPath(file.getAbsolutePath());
                    copyClip.getTrimRange().setStart(reserveVideoLength - clip.getTrimRange().getEnd());
                    copyClip.getTrimRange().setEnd(copyClip.getTrimRange().getStart() + clip.getTrimRange().length() - 1);

                    ClipLayoutParam param = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 1);

                    // The original is removed without history, and the copy is added at the
                    // original's level and position with layout type 1.
                    dataSource.removeClip(clip, false);

                    dataSource.addClip(copyClip, param);

                    // Stores the source path under a key built from the reversed file's name;
                    // restoreFromReverse reads it back from there.
                    PrefsUtils.putString("key_reverse_from_" + file.getName(), JsonUtils.toJson(new ReverseInfo(clip.getPath())));

                    // Re-points the transitions around the old clip. The one with the old clip on
                    // its left gets the copy as its left clip, and the one with the old clip on
                    // its right gets the copy as its right clip.
                    updateTransition(clip.getMid(), true, copyClip.getMid(), null, null, null);
                    updateTransition(clip.getMid(), false, null, copyClip.getMid(), null, null);

                    return true;
                }
            } catch (Exception ignore) {

            }
        }

        return false;
    }

    /**
     * Counterpart of applyReverse. It looks up the source path saved under the reversed file's
     * name and, if that file still exists, puts a copy pointing at it in place of the clip.
     */
    public boolean restoreFromReverse(Clip clip) {
        if (!(clip instanceof MediaClip)) {
            return false;
        }

        File reverseFile = new File(clip.getPath());
        String reverseKey = "key_reverse_from_" + reverseFile.getName();
        String config = PrefsUtils.getString(reverseKey, null);
        ReverseInfo reverseInfo = JsonUtils.fromJson(config, new TypeToken<ReverseInfo>() {
        }.getType());
        if (reverseInfo == null || !FileUtils.exists(reverseInfo.mClipPath)) {
            return false;
        }

        try {
            // The third part of the file name is the end of the reversed range, converted by the
            // clip speed into the length used for mirroring. At speed 1, a length of 10000 and a
            // reversed trim starting at 5001 give an end of 4999, and the start is that end plus
            // one minus the trim length.
            String[] fileNames = reverseFile.getName().split("_");
            int endTime = Integer.parseInt(fileNames[2]);
            long newLength = getSpeedScaledLength(clip, endTime);

            Clip copyClip = clipFactory.copyClip(clip);

            copyClip.setContentRange(new TimeRange(0, -1L));
            copyClip.setPath(reverseInfo.mClipPath);
            copyClip.getTrimRange().setEnd(newLength - clip.getTrimRange().getStart());
            copyClip.getTrimRange().setStart(copyClip.getTrimRange().getEnd() + 1 - clip.getTrimRange().length());

            ClipLayoutParam param = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 1);

            Logger.e("1718test", "replaceReverseToNormal: ");
            // Same swap as applyReverse: the old clip goes out without history, the copy comes in
            // at its level and position, and the transitions are re-pointed to the copy.
            dataSource.removeClip(clip, false);

            dataSource.addClip(copyClip, param);

            updateTransition(clip.getMid(), true, copyClip.getMid(), null, null, null);
            updateTransition(clip.getMid(), false, null, copyClip.getMid(), null, null);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public boolean hasOverlayClips() {

        if (dataSource == null) {
            return false;
        }

        // Level 9999 holds the overlay clip
        Track overlaytrack = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        return overlaytrack != null && overlaytrack.getClipCount() > 0;
    }

    /**
     * Locked on the manager. It sorts the clip list into its natural order before syncing, and
     * skips the sync when the timeline counts as empty.
     */
    public void syncToNle() {
        synchronized (this) {
            if (dataSource != null && !isTimelineEmpty()) {
                Collections.sort(dataSource.getClips());
                undoManager.syn2Nle(dataSource, true, false, false);
            }
        }
    }

    public void refreshAndSync() {
        refreshAndSyncNle(true);
    }

    /**
     * After the toast, the label moves back to the undo stack. With no label, the redo still runs
     * but no toast is shown.
     */
    public void redo() {
        if (canRedo()) {
            undoManager.redo(dataSource);
            if (redoStack.size() > 0) {
                postUndoRedoToast(redoStack.getFirst(), false);
                undoStack.push(redoStack.pop());
            }
        }
    }

    /**
     * Deletes clips of type 2 that carry pro-trial data and strips pro-trial filters from media
     * clips, resetting their filter value to 0. Returns true in every case.
     */
    public boolean removeExpiredProClips() {
        List<Clip> clips = dataSource.getClips();
        List<Integer> removeStickerMids = new ArrayList<>();

        for (Clip clip : clips) {
            if (clip.getType() == 2 && !TextUtils.isEmpty(clip.getProTrailData())) {
                removeStickerMids.add(clip.getMid());
            }

            if (clip instanceof MediaClip) {
                MediaClip mc = (MediaClip) clip;
                if (mc.getFilter() != null && !TextUtils.isEmpty(mc.getFilter().getProTrailData())) {
                    mc.setFilter(null);
                    mc.setFilterValue(0);
                }
            }
        }

        // Deletion happens after the scan, outside the iteration over getClips(). Each id is
        // looked up again and deleted with history.
        if (removeStickerMids.size() > 0) {
            for (Integer id : removeStickerMids) {
                Clip clip = getClipById(id);
                deleteClip(clip);
            }
        }

        return true;
    }

    /**
     * Deletes the first clip on the overlay level if there is one, then refreshes and syncs.
     */
    public void removeOverlayClip() {
        if (dataSource == null) {
            return;
        }
        Track overlaytrack = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        Clip overlayClip;
        if (overlaytrack != null && overlaytrack.get(0) != null) {
            overlayClip = overlaytrack.get(0);
            deleteClip(overlayClip);
        }
        refreshTimeline(true);
    }

    public void refresh() {
        refreshTimeline(true);
    }

    /**
     * Mirror of redo: the top label is shown in the toast and moved to redoStack.
     */
    public void undo() {
        if (canUndo()) {
            undoManager.undo(dataSource);
            if (undoStack.size() > 0) {
                postUndoRedoToast(undoStack.getFirst(), true);
                redoStack.push(undoStack.pop());
            }
        }
    }

    public void setPlaybackController(PlayerControl playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Flips the main track's mute flag and copies the new state onto each video clip on it; other
     * clip types keep their own flag. This method calls no sync.
     */
    public void toggleMainTrackMute() {
        Track mainTrack = dataSource.getMainTrack();
        boolean dstStatus = !mainTrack.getMute();
        mainTrack.setMute(dstStatus);
        for (Clip c : mainTrack.getClip()) {
            if (c.getType() == ClipType.TYPE_CLIP_VIDEO) {
                MediaClip mc = (MediaClip) c;
                mc.setMute(dstStatus);
            }
        }
    }

    /**
     * Returns 0 for a null clip. Otherwise the data source picks a level where the clip can go at
     * its current position.
     */
    public final int searchTrackLevel(Clip clip) {
        return null == clip ? 0 : dataSource.searchCanAddTrackLevel(clip);
    }

    /**
     * An empty clip list counts as empty. Otherwise the timeline is empty only when every track
     * that is not gone has no clips, so clips held only by gone tracks still count as empty.
     */
    public boolean isTimelineEmpty() {

        if (CollectionUtils.isEmpty(dataSource.getClips())) {
            return true;
        }

        boolean tracksEmpty = true;
        for (Track track : dataSource.getTracks()) {
            if (!track.getIsGoneTrack()) {
                if (!CollectionUtils.isEmpty(track.getClip())) {
                    tracksEmpty = false;
                    break;
                }
            }
        }
        return tracksEmpty;
    }

    /**
     * Takes a transparency percentage and stores an alpha from 0 to 255; for example, 30 gives 255
     * * 70 / 100 = 178 in integer math. Once a data source exists, it refreshes even when there is
     * no overlay clip.
     */
    public void setOverlayAlpha(int alpha) {
        if (dataSource == null) {
            return;
        }
        Track overlaytrack = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);

        Clip overlayClip;
        if (overlaytrack != null) {
            overlayClip = overlaytrack.get(0);
            if (overlayClip != null) {
                overlayClip.setAlpha((255 * (100 - alpha)) / 100);
            }
        }
        refresh();
    }

    /**
     * Sets the overlay clip's trim range to [0, duration]. getTimelineDuration skips the overlay
     * level, so the overlay never lengthens itself.
     */
    public final void updateOverlayTrimRange() {

        if (dataSource == null) {
            return;
        }

        if (dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK) == null || dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK).get(0) == null) {
            return;
        }

        int duration = getTimelineDuration();
        dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK).get(0).setTrimRange(new TimeRange(0, duration));
    }

    /**
     * Maps the trim range by the speed num/den. The factor is the original content end scaled by
     * den/num and divided by the current content end, raised to 1 if lower. At speed 2/1 with
     * original end 10000 and content end 5000, the factor is 1, and trim start 1000 becomes 1000 *
     * 1 * 2 / 1 = 2000. A null speed or num equal to den returns the range unchanged.
     */
    public final TimeRange getSpeedAdjustedTrimRange(Clip clip) {
        TimeRange trimRange;
        if (clip instanceof MediaClip) {
            MediaClip mc = (MediaClip) clip;
            Rational speed = mc.getSpeed();

            if (speed == null || (speed.den == speed.num)) {
                return clip.getTrimRange();
            }

            trimRange = clip.getTrimRange();
            double speedDstTrim = 1.0 * clip.getOriginContentEnd() * speed.den / speed.num;
            speedDstTrim = speedDstTrim / clip.getContentRange().getEnd();

            if (speedDstTrim < 1) {
                speedDstTrim = 1;
            }

            long reserveVideoStart = (long) ((1.0 * trimRange.getStart() * speedDstTrim * speed.num / speed.den));
            long reserveVideoEnd = (long) ((1.0 * trimRange.getEnd() * speedDstTrim * speed.num / speed.den));
            trimRange = new TimeRange(reserveVideoStart, reserveVideoEnd);
            return trimRange;
        } else {
            return clip.getTrimRange();
        }
    }

    /**
     * The budget is the free bytes on external storage plus 10^8. Media-backed types fail when
     * their file is larger than the budget. The other listed types need a budget of at least 1.5 *
     * 10^8, which means 50,000,000 free bytes. Unlisted types pass.
     */
    public final boolean hasEnoughStorage(Clip clip) {

        long available = (long) (Environment.getExternalStorageDirectory().getFreeSpace() + Math.pow(10, 8));

        switch (clip.getType()) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_AUDIO:
            case ClipType.TYPE_CLIP_IMAGE:
            case ClipType.TYPE_CLIP_PIP:
            case ClipType.TYPE_CLIP_WATER:
                String path = clip.getPath();
                long fileSize = new File(path).length();
                if (fileSize > available) {
                    return false;
                }
                break;
            case ClipType.TYPE_CLIP_STICKER:
            case ClipType.TYPE_CLIP_EFFECT:
            case ClipType.TYPE_CLIP_TEXT:
            case ClipType.TYPE_CLIP_FILTER:

                long margin2 = (long) (Math.pow(10, 8) + 50L * Math.pow(10, 6));
                if (available < margin2) {
                    return false;
                }
        }
        return true;
    }

    public long getTimelineRoot() {
        return undoManager.getRoot();
    }

    public Clip getClipById(int id) {
        return dataSource.getClipBy(id);
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    /**
     * Shows a failure toast specific to the clip type; unlisted types show none.
     */
    public final void showAddFailedToast(Clip clip) {
        switch (clip.getType()) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_PIP:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_video_add_failed);
                break;
            case ClipType.TYPE_CLIP_STICKER:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_sticker_add_failed);
                break;
            case ClipType.TYPE_CLIP_EFFECT:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_effect_add_failed);
                break;
            case ClipType.TYPE_CLIP_AUDIO:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_audio_add_failed);
                break;
            case ClipType.TYPE_CLIP_FILTER:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_filter_add_failed);
                break;
            case ClipType.TYPE_CLIP_IMAGE:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_image_add_failed);
                break;
            case ClipType.TYPE_CLIP_TEXT:
                ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.clip_text_add_failed);
        }
    }

    /**
     * Checks the count limits for the clip's type.
     */
    public final boolean canAddClip(Clip needAddNewClip) {
        // With no data source there is nothing to count, so any clip passes. A null clip is
        // refused.
        if (dataSource == null) {
            return true;
        }

        if (needAddNewClip == null) {
            return false;
        }

        return canAddTrackType(needAddNewClip.getType());
    }

    /**
     * A single clip goes through the per-type check. For several clips only the total is checked
     * against maxClipCount + 1; if maxClipCount were 50, 48 existing plus 4 new makes 52, which is
     * over 51. Over the limit, a VIP user on a template that is not unlimited passes silently, and
     * anyone else gets a toast and is refused.
     */
    public final boolean canAddClips(List<Clip> clips) {

        if (dataSource == null) {
            return true;
        }

        List<Clip> dataSourceClips = dataSource.getClips();
        if (clips.size() == 1) {
            return canAddClip(clips.get(0));
        }

        if (dataSourceClips.size() + clips.size() > SplitEnabledListener.maxClipCount + 1) {
            if (!TemplateConfig.isUnlimited() && DownloadStateManager.getInstance().isVip()) {
                return true;
            }
            ToastUtils.showText(AppContextProvider.getContext(), ColorUtils.getFormattedString(R.string.clip_max_count_limit_tips, SplitEnabledListener.maxClipCount));
            return false;
        }

        return true;
    }

    /**
     * @apiNote 计算要放置的位置的Level和Position.
     *
     * @return LayoutParam
     */
    public ClipLayoutParam computeLayoutParam(Clip clip) {
        // Without a player there is no playhead, so no placement can be computed; callers treat
        // null as failure.
        if (playbackController == null) {
            return null;
        }

        int settype = 0;
        float position = playbackController.getCurrentPosition();
        int type = clip.getType();
        Clip overlyClip;

        // Video and image clips snap to the main track, using the selected clip if it is on the
        // main track, otherwise the main-track clip under the playhead. With neither, they go to
        // position 0 with type 0. Otherwise they land before the neighbour when the playhead is at
        // or before its center, and after it otherwise. For a neighbour at 4000 with length 2000
        // the center is 5000, so playhead 4900 gives 4000 and 5200 gives 6000.
        switch (type) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_IMAGE:
                overlyClip = dataSource.getClipBy(playbackController.getSelectedClipId());

                if (overlyClip == null || overlyClip.getLevel() != dataSource.getMainTrackLevel()) {
                    overlyClip = getClipAtPosition(position);
                }

                if (overlyClip == null) {
                    position = 0;
                    break;
                } else {
                    settype = 1;

                    if (position <= getClipCenter(overlyClip)) {
                        position = overlyClip.getPosition();
                    } else {
                        position = overlyClip.getPosition() + overlyClip.getTrimLength();
                    }
                }
                break;
            // Effects get layout type 6 and fall through, keeping the playhead position.
            case ClipType.TYPE_CLIP_EFFECT:
                settype = 6;
            default:
                break;
        }

        // Video and image positions are rounded to the nearest unit by adding 0.5 before
        // truncation; other types are truncated.
        long cPosition = (long) ((clip.getType() == ClipType.TYPE_CLIP_VIDEO ||
                clip.getType() == ClipType.TYPE_CLIP_IMAGE)
                ? (position + 0.5f) : position);

        int level;

        // A clip that already has a level keeps it. Otherwise its position must be set first,
        // because the level search looks for room at that position.
        if (clip.getLevel() != 0) {
            level = clip.getLevel();
        } else {
            clip.setPosition(cPosition);
            level = searchTrackLevel(clip);
        }

        return new ClipLayoutParam(level, cPosition, settype);
    }

    /**
     * Same steps as refreshAndSyncNle, but passes false as the last sync flag.
     */
    public void syncWithoutUndo(boolean isRepack) {
        updateOverlayTrimRange();
        if (isRepack) {
            dataSource.updateBlurEffectLength();
            if (playbackController != null) {
                playbackController.refresh();
            }
        }
        undoManager.syn2Nle(dataSource, false, false, false);
    }

    /**
     * Returns true for a null clip, and false when its track is missing or it is the only clip on
     * the main track, which is never emptied. The history flag is passed through to removeClip.
     */
    public boolean removeClipWithTransitions(Clip clip, boolean history) {
        if (clip == null) {
            return true;
        }

        int level = clip.getLevel();
        Track track = dataSource.getTrackByLevel(level);
        Clip clipTemp;
        if (track == null) return false;
        // On the main track the loop resolves transitions at the target clip, then reassigns
        // positions back to back from the removed clip's start. Removing a clip at [3000, 5000)
        // moves a following clip at 5000 with length 1500 to 3000, and the one after it to 4500.
        if (track.getMainTrack()) {
            if (track.getClip().size() <= 1) {
                return false;
            }
            long pos = clip.getPosition();
            boolean isFindClip = false;
            // Delete related transitions and close the gap behind the clip
            for (int i = 0; i < track.getClipCount(); i++) {
                clipTemp = track.get(i);

                if (null == clipTemp) continue;

                if (!isFindClip && clipTemp.getMid() == clip.getMid()) {
                    ClipTransition inTrans =
                            dataSource.getTransitionByClipId(clipTemp.getMid(), false);
                    ClipTransition outTrans =
                            dataSource.getTransitionByClipId(clipTemp.getMid(), true);
                    // When the transitions on both sides of the clip share source path and range,
                    // the earlier one is kept and bridged to the next clip and the later one is
                    // removed. Otherwise both are removed.
                    if (inTrans != null && (outTrans != null) &&
                            (inTrans.getSourcePath().equals(outTrans.getSourcePath())) &&
                            (inTrans.getRange() == outTrans.getRange())) {
                        if (track.get(i + 1) != null) {
                            inTrans.setRightClipId(track.get(i + 1).getMid());
                        }
                        dataSource.removeTransitionsById(outTrans.getMid());
                        Logger.d("LZC", "删除trans1 id=" + outTrans.getMid());
                    } else {
                        if (inTrans != null) {
                            Logger.d("LZC", "删除trans2 id=" + inTrans.getMid());
                            dataSource.removeTransitionsById(inTrans.getMid());
                        }
                        if (outTrans != null) {
                            Logger.d("LZC", "删除trans3 id=" + outTrans.getMid());
                            dataSource.removeTransitionsById(outTrans.getMid());
                        }
                    }
                    isFindClip = true;
                } else if (isFindClip) {
                    clipTemp.setPosition(pos);
                    pos += clipTemp.getTrimLength();
                }
            }
        }
        Logger.d("LZC", "删除Clip3 id=" + clip.getMid());
        dataSource.removeClip(clip, history);
        return true;
    }

    public boolean removeTransitionsByClipId(int clipId, boolean isInNext) {
        return dataSource.removeTransitionsByClipId(clipId, isInNext);
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /**
     * Replaces any clip on the overlay level with the given clip at its own position, subject to
     * the usual count and track checks, then refreshes and syncs. The clip is returned even if the
     * add was refused.
     */
    public Clip addOverlayClip(Clip clip) {

        if (dataSource == null) {
            return null;
        }

        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (track != null && track.getClipCount() > 0) {
            deleteClip(track.get(0));
        }

        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_WATERMARK, clip.getPosition(), 0);
        addClipWithParam(clip, param);
        refreshTimeline(true);
        return clip;
    }

    public void checkBridgeClipStatus(int clipId) {
        Clip clip = dataSource.getClipBy(clipId);
        if (clip == null) {
            Logger.e("ClipEditManager", "clipId == " + clipId + " is null");
            return;
        }
        undoManager.getBridgeClipStatus(clip);
    }

    /**
     * First clip on the overlay level, or null when there is no such track.
     */
    public Clip getOverlayClip() {
        if (dataSource == null) {
            return null;
        }
        Track overlaytrack = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (overlaytrack != null) {
            return overlaytrack.get(0);
        }
        return null;
    }

    /**
     * Inverse of setOverlayAlpha: a stored 178 gives 100 - 17800 / 255 - 1 = 100 - 69 - 1 = 30. A
     * stored 255 gives -1, which is clamped to 0, and no overlay reads as 0.
     */
    public int getOverlayAlpha() {

        if (dataSource == null) {
            return 0;
        }

        Track overlaytrack = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        Clip overlayClip;
        int alpha = 0;
        if (overlaytrack != null) {
            overlayClip = overlaytrack.get(0);
            if (overlayClip != null) {
                alpha = 100 - overlayClip.getAlpha() * 100 / 255 - 1;
            }
        }
        return alpha < 0 ? 0 : alpha;
    }

    /**
     * Longest track end in timeline units, ignoring the blur and overlay levels. The main track
     * counts as the sum of its trim lengths, and other tracks as the end of their last clip. Main
     * clips of 3000 and 2000 give 5000, and a side track whose last clip sits at 4500 with length
     * 1000 gives 5500, so the result is 5500.
     */
    public int getTimelineDuration() {
        if (dataSource == null) {
            return 0;
        }

        int duration = 0;
        for (int i = 0; i < dataSource.getTrackCount(); i++) {
            Track track = dataSource.getTrackByIndex(i);

            List<Clip> clips = track.getClip();

            // Locks the track's clip list while reading it.
            synchronized (clips) {
                if (CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }

                if (track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR || (track.getLevel() == Track.LEVEL_FOR_WATERMARK)) {
                    continue;
                }

                if (track.getMainTrack()) {
                    long sum = 0;
                    for (Clip c : track.getClip()) {
                        if (c == null) {
                            continue;
                        }
                        sum += c.getTrimLength();
                    }
                    duration = (int) Math.max(sum, duration);
                } else {
                    // Only the last clip is read, so side tracks are taken to be in position
                    // order.
                    Clip c = track.get(track.getClipCount() - 1);
                    if (c == null) {
                        continue;
                    }
                    duration = (int) Math.max(duration, c.getPosition() + (c.getTrimRange() != null ? c.getTrimLength() : 0));
                }
            }
        }
        return duration;
    }

    /**
     * Gets layout parameters of clips to insert; Notice they are consecutive !
     *
     * @param clips clips to insert. They are not null.
     * @return layout parameters of clips
     */
    public final Map<Integer, ClipLayoutParam> computeLayoutParams(List<Clip> clips) {
        // Placement is worked out for the first clip only. Every later clip gets the same level
        // and type and starts where the previous one ends, so a first clip at 6000 with length
        // 1000 puts the second at 7000. Keys are clip mids, so the clips need distinct mids.
        Map<Integer, ClipLayoutParam> params = new HashMap<>();

        if (playbackController == null) {
            return params;
        }

        // The first clip's rounded position is set before the level search, which looks for room
        // at that position.
        float position = playbackController.getCurrentPosition();
        clips.get(0).setPosition((long) (position + 0.5f));
        int level = searchTrackLevel(clips.get(0));
        int type = 0;
        Clip overlyClip;

        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if (i == 0) {
                // On the main track, the first clip snaps to the clip under the playhead, or to
                // the last main-track clip if there is none. It goes before or after that clip by
                // the same center rule as computeLayoutParam. With no main-track clip it keeps the
                // playhead position with type 0.
                if (level == NonLinearEditingDataSource.MAIN_LEVEL) {
                    overlyClip = getClipAtPosition(position);

                    if (overlyClip == null) {
                        Track mainTrack = dataSource == null ? null : dataSource.getMainTrack();

                        List<Clip> replace = mainTrack == null ? null : mainTrack.getClip();

                        if (!CollectionUtils.isEmpty(replace)) {
                            overlyClip = replace.get(replace.size() - 1);
                        }
                    }

                    if (overlyClip != null) {
                        type = 1;

                        if (position <= getClipCenter(overlyClip)) {
                            position = overlyClip.getPosition();
                        } else {
                            position = overlyClip.getPosition() + overlyClip.getTrimLength();
                        }
                    } else {
                        type = 0;
                    }
                } else {
                    type = 0;
                }
            }
            long targetPos = (long) (position + 0.5f);
            ClipLayoutParam p = new ClipLayoutParam(level, targetPos, type);
            params.put(clip.getMid(), p);
            // Advances the float cursor by each clip's length so the next clip follows on.
            position += clip.getTrimLength();
        }

        return params;
    }

    /**
     * 添加多个clip
     *
     * @param clips 单个clip或多个连续clip
     */
    public boolean addClips(List<Clip> clips) {

        // Storage is checked for the first clip only. Returns false when no placement can be
        // computed; the player is refreshed but nothing is synced.
        if (clips == null || clips.isEmpty()) {
            return false;
        }

        if (!hasEnoughStorage(clips.get(0))) {
            return false;
        }

        if (!canAddClips(clips)) {
            return false;
        }

        Map<Integer, ClipLayoutParam> layoutParamsMap = computeLayoutParams(clips);
        if (layoutParamsMap.size() == 0) {
            return false;
        }

        for (Clip c : clips) {
            ClipLayoutParam param = layoutParamsMap.get(c.getMid());
            dataSource.addClip(c, param);
        }

        if (playbackController != null) {
            playbackController.refresh();
        }
        return true;
    }

    /**
     * 最大轨道数量判断 具体参照tracktype规则
     */
    public boolean canAddTrackType(int trackType) {
        // Checks the total clip count first, then a per-type count. At or above maxClipCount + 1
        // clips, a VIP user on a template that is not unlimited is told so and allowed, and anyone
        // else is refused. Per type, the add is refused once existing clips of that type reach the
        // limit, so with limit 5, four existing clips pass and five fail. Types 1 and 7 and
        // unlisted types have no per-type limit.
        List<Clip> clips = dataSource.getClips();
        String limitTips;
        int limit;
        if (clips.size() >= SplitEnabledListener.maxClipCount + 1) {
            if (!TemplateConfig.isUnlimited() && DownloadStateManager.getInstance().isVip()) {
                ToastUtils.showText(AppContextProvider.getContext(), ColorUtils.getString(R.string.add_clip_track_limit_max_vip));
                return true;
            }
            ToastUtils.showText(AppContextProvider.getContext(), ColorUtils.getFormattedString(R.string.clip_max_count_limit_tips, SplitEnabledListener.maxClipCount));
            return false;
        }
        switch (trackType) {
            case 1:
            case 7:
                return true;
            case 2:
                limit = SplitEnabledListener.maxStickerCount;
                limitTips = ColorUtils.getFormattedString(R.string.clip_max_sticker_count_limit_tips, limit);
                break;
            case 3:
                // Type 3 uses a cap fixed here instead of a value from SplitEnabledListener.
                limitTips = ColorUtils.getFormattedString(R.string.clip_max_effect_count_limit_tips, 10);
                limit = 11;
                break;
            case 4:
                limit = SplitEnabledListener.maxAudioCount;
                limitTips = ColorUtils.getFormattedString(R.string.clip_max_audio_count_limit_tips, limit);
                break;
            case 5:
                limit = SplitEnabledListener.maxTextCount;
                limitTips = ColorUtils.getFormattedString(R.string.clip_max_text_count_limit_tips, limit);
                break;
            case 9:
                limit = SplitEnabledListener.maxPipCount;
                limitTips = ColorUtils.getFormattedString(R.string.clip_max_pip_count_limit_tips, limit);
                break;
            default:
                return true;
        }

        int count = 0;
        for (Clip clip : clips) {
            if (clip.getType() == trackType) {
                count++;
            }
            if (count >= limit) {
                ToastUtils.showText(AppContextProvider.getContext(), limitTips);
                return false;
            }
        }

        return true;
    }

    /**
     * 分割clip
     *
     * @param clip        需要被分割的clip
     * @param splitOffset 分割到主轴的位置
     */
    public boolean splitClip(Clip clip, long splitOffset) {
        // Cuts at the absolute timeline position splitOffset. The original keeps the part before
        // the cut, and a copy placed at splitOffset on the same level gets the rest.
        if (null == clip) {
            return false;
        }
        if (!canAddClip(clip)) {
            return false;
        }
        Clip newClip = ClipEditManager.getInstance().getClipFactory().copyClip(clip);
        //设置分割后新媒体的配置参数
        int level = clip.getLevel();
        ClipLayoutParam mediaClipLayout = new ClipLayoutParam(level, splitOffset, 0);
        // For infinite-length clips both trim ends are counted from zero. A 6000-long clip at 0
        // split at 2000 ends at 1999, and the copy's end is 6000 minus the first part's new length
        // minus 1.
        if (clip.isInfiniteLength()) {
            //分割后新片段计算其总时长
            long totalTime = clip.getTrimLength();
            clip.getTrimRange().setEnd(splitOffset - clip.getPosition() - 1);
            newClip.getTrimRange().setEnd((totalTime - clip.getTrimLength() - 1));
        } else {
            // Otherwise the end is offset from the clip's start. With position 5000, start 1000
            // and a split at 7000, the end becomes 1000 + 1999 = 2999, and the copy starts one
            // past the original's new end.
            clip.getTrimRange().setEnd(clip.getStart() + (splitOffset - clip.getPosition() - 1));
            newClip.getTrimRange().setStart(clip.getEnd() + 1);
        }
        dataSource.addClip(newClip, mediaClipLayout);
        // 转场时间处理
        if (clip.getLevel() == dataSource.getMainTrack().getLevel()) {
            ClipTransition inTrans = dataSource.getTransitionByClipId(clip.getMid(), true);
            if (inTrans != null) {
                int newRange = (int) Math.min(inTrans.getRange(), Math.min(150L, Math.min(clip.getTrimLength(), newClip.getTrimLength()) >> 1));
                updateTransition(clip.getMid(), true, newClip.getMid(), null,
                        null, newRange);
            }
            ClipTransition outTrans = dataSource.getTransitionByClipId(clip.getMid(), false);
            if (outTrans != null) {
                int newLastRange = (int) Math.min(outTrans.getRange(), Math.min(150L, clip.getTrimLength() >> 1));
                if (newLastRange != outTrans.getRange()) {
                    updateTransition(clip.getMid(), false, null, null,
                            null, newLastRange);
                }
            }
        }
        return true;
    }

    /**
     * 根据倍速和 分割点  计算在原时间轴的分割点
     */
    public final long getSpeedScaledLength(Clip clip, int endInvalidPos) {
        // Converts a reversed-file position into source length, the opposite direction to
        // getSpeedAdjustedTrimRange: same factor, but multiplied by den / num. At speed 2/1 with
        // factor 1, an end of 10000 becomes 5000. Non-media clips and num equal to den return the
        // input.
        if (clip instanceof MediaClip) {
            MediaClip mc = (MediaClip) clip;
            Rational speed = mc.getSpeed();

            if (speed == null || (speed.den == speed.num)) {
                return endInvalidPos;
            }

            double speedDstTrim = 1.0 * clip.getOriginContentEnd() * speed.den / speed.num;
            speedDstTrim = speedDstTrim / clip.getContentRange().getEnd();

            if (speedDstTrim < 1) {
                speedDstTrim = 1;
            }

            long reserveVideoEnd = (long) ((1.0 * endInvalidPos * speedDstTrim * speed.den / speed.num));
            return reserveVideoEnd;
        } else {
            return endInvalidPos;
        }
    }

    /**
     * Updates the overlay length and, when repacking, the blur length and the player before
     * syncing with true as the last flag.
     */
    public void refreshAndSyncNle(boolean isRepack) {
        updateOverlayTrimRange();
        if (isRepack) {
            dataSource.updateBlurEffectLength();
            if (playbackController != null) {
                playbackController.refresh();
            }
        }
        undoManager.syn2Nle(dataSource, false, false, true);
    }

    /**
     * Leaves the overlay length alone; refreshTimeline updates it before calling this. The second
     * parameter becomes the last sync argument.
     */
    public void syncNle(boolean isRepack, boolean isOnlySetNleSeparateMid) {
        if (isRepack) {
            dataSource.updateBlurEffectLength();
            if (playbackController != null) {
                playbackController.refresh();
            }
        }
        undoManager.syn2Nle(dataSource, true, false, isOnlySetNleSeparateMid);
    }

    /**
     * Seeds each ClipIdHelper counter with the largest id already in use: counter 0 from clip
     * mids, 1 from transition mids, 2 from transition instance ids, and 3 from the trailing number
     * in the description of separated audio clips. A description ending in " 12" contributes 12,
     * and one that does not parse is logged and skipped. A null or empty data source seeds zeros.
     * The ClipFactory is rebuilt on the seeded helper last.
     */
    public void initIdHelper(NonLinearEditingDataSource dataSource) {
        clipIdHelper = ClipIdHelper.getInstance();

        int clipMaxId = 0;
        if (dataSource != null && !dataSource.getClips().isEmpty()) {
            for (Clip clip : dataSource.getClips()) {
                if (clipMaxId < clip.getMid()) {
                    clipMaxId = clip.getMid();
                }

            }
        }
        clipIdHelper.initMid(0, clipMaxId);

        String clipMaxIdLog = "clip MaxId:" + clipMaxId;

        int transitionId = 0;
        int synTransitionId = 0;
        if (dataSource != null && !dataSource.getOriginalTransitions().isEmpty()) {
            for (ClipTransition trans : dataSource.getOriginalTransitions()) {
                if (transitionId < trans.getMid()) {
                    transitionId = trans.getMid();
                }
                if (synTransitionId < trans.getInstanceId()) {
                    synTransitionId = trans.getInstanceId();
                }
            }
        }
        clipIdHelper.initMid(2, synTransitionId);
        clipIdHelper.initMid(1, transitionId);

        String transitionMaxIdLog = "transition MaxId:" + transitionId;
        int separateMaxId = 0;
        if (dataSource != null && !dataSource.getClips().isEmpty()) {
            for (Clip clip : dataSource.getClips()) {
                if (clip.getType() == ClipType.TYPE_CLIP_AUDIO && ((MediaClip) clip).getSeparate() && !TextUtils.isEmpty(clip.getDes())) {
                    try {
                        String idTemp = clip.getDes();
                        String[] strings = idTemp.split(" ");
                        Integer id = Integer.valueOf(strings[strings.length - 1]);
                        if (separateMaxId < id) {
                            separateMaxId = id;
                        }
                    } catch (Exception e) {
                        Logger.e("ClipEditManager", "format err des == " + clip.getDes() + ", id == " + clip.getMid());
                        Logger.e("ClipEditManager", Log.getStackTraceString(e));
                    }
                }
            }
        }
        clipIdHelper.initMid(3, separateMaxId);


        clipFactory = new ClipFactory(clipIdHelper);
    }

    public Clip getClipAtPosition(float position) {
        return dataSource.getClipForPositionOnMainTrack(position);
    }

    /**
     * 修改clip的变速参数
     *
     * @param clipID clip的ID
     * @param speed  设置的参数值
     * @return true, 设置成功, false: 设置失败
     */
    public boolean changeClipSpeed(int clipID, Rational speed) {

        // Returns false for non-media clips, and when the new ratio equals the old one as floats,
        // so 4/2 counts as equal to 2/1.
        Clip clip = dataSource.getClipBy(clipID);
        if (!(clip instanceof MediaClip)) {
            return false;
        }

        // 传入的参数与原来的相等就返回
        float dstSpeed = (speed.num * 1.0f) / speed.den;
        float oldSpeed = (((MediaClip) clip).getSpeed().num * 1.0f) / ((MediaClip) clip).getSpeed().den;
        if (dstSpeed == oldSpeed) {
            return false;
        }

        // prepareForEdit runs before the speed changes.
        TimelineManager.getInstance().prepareForEdit();
        ((MediaClip) clip).setSpeed(speed);

        Track track = dataSource.getTrackByLevel(clip.getLevel());
        // The flag is true when the clip is on the main track with at least two clips and is not
        // the final one; only then are later clips moved.
        boolean isLastClip = track.getMainTrack() && track.getClipCount() >= 2 && track.getClip().get(track.getClipCount() - 1).getMid() != clipID;

        if (!isLastClip) {
            undoManager.syn2Nle(dataSource, false, true, true);
        } else {
            // Measures the trim length before and after a sync, then shifts every clip positioned
            // after this one by the change, and syncs again. If the length goes from 4000 to 2000,
            // delta is -2000 and later clips move 2000 earlier.
            long old = clip.getTrimLength();
            undoManager.syn2Nle(dataSource, true, false, false);
            final long delta = clip.getTrimLength() - old;

            for (Clip c : track.getClip()) {
                if (c.getPosition() <= clip.getPosition()) {
                    continue;
                }

                c.setPosition(c.getPosition() + delta);
            }

            undoManager.syn2Nle(dataSource, false, false, true);
        }

        return true;
    }

    /**
     * Links two clips with a new transition whose instance id comes from counter 2. It refuses ids
     * below 1, a left clip that already leads a transition and a right clip that already ends one.
     * Nothing is synced.
     */
    public ClipTransition createTransition(int leftClipId, int rightClipId, String path, int range) {
        Logger.d("ClipEditManager", "leftId == " + leftClipId + ", rightId == " + rightClipId);
        if (leftClipId >= 1 && rightClipId >= 1) {
            if (dataSource.getTransitionByClipId(leftClipId, true) != null || dataSource.getTransitionByClipId(rightClipId, false) != null) {
                Logger.e("ClipEditManager", "err has id cannot add transition !");
                return null;
            }
            ClipTransition trans = clipFactory.createTransition();
            trans.setLeftClipId(leftClipId);
            trans.setRightClipId(rightClipId);
            trans.setRange(range);
            trans.setSourcePath(path);
            trans.setInstanceId(clipIdHelper.getMid(2));
            dataSource.getOriginalTransitions().add(trans);
            return trans;
        } else {
            Logger.e("ClipEditManager", "err id must be greater than 0 !");
            return null;
        }
    }

    /**
     * Adds or updates a transition between each neighbouring main-track pair that TransitionUtils
     * allows, with the range capped at 150 and half the shorter clip. It needs a non-empty path
     * and at least two clips, and then returns true even if no pair qualified.
     */
    public boolean addTransitionsToAll(String path, int range) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        List<Clip> clips = dataSource.getMainTrack().getClip();
        if (clips.size() < 2) {
            return false;
        }
        for (int i = 0; i < clips.size(); i++) {
            if (i == clips.size() - 1) {
                continue;
            }
            ClipTransition outTrans = dataSource.getTransitionByClipId(dataSource.getMainTrack().getClip().get(i).getMid(), true);
            Clip leftClip = clips.get(i);
            Clip rightClip = clips.get(i + 1);

            if (!TransitionUtils.canTransition(leftClip, rightClip)) {
                continue;
            }

            int finalRange = (int) Math.min(range, Math.min(150L, Math.min(leftClip.getTrimLength(), rightClip.getTrimLength()) >> 1));
            if (outTrans != null) {
                updateTransition(leftClip.getMid(), true, null, null, path, finalRange);
            } else {
                createTransition(leftClip.getMid(), rightClip.getMid(), path, finalRange);
            }
        }
        return true;
    }

    /**
     * Only ever shortens the transition, to the minimum of its current range, 150 and half the
     * shorter clip. A new instance id is assigned only when the range actually changes.
     */
    public void updateTransitionRange(int clipId, boolean isLeft, Clip leftClip, Clip rightClip) {
        if (leftClip == null || rightClip == null) {
            return;
        }
        ClipTransition trans = dataSource.getTransitionByClipId(clipId, isLeft);
        if (trans == null) {
            return;
        }
        int newLastRange = (int) Math.min(trans.getRange(), Math.min(150L, Math.min(leftClip.getTrimLength(), rightClip.getTrimLength()) >> 1));
        if (newLastRange == trans.getRange()) {
            return;
        }
        trans.setRange(newLastRange);
        trans.setInstanceId(clipIdHelper.getMid(2));
    }

    /**
     * A null argument, or an empty path, leaves that field unchanged, and any transition found
     * gets a fresh instance id from counter 2. Returns null when the clip has no transition on
     * that side.
     */
    public ClipTransition updateTransition(int clipId, boolean isInTrans, Integer leftClipId, Integer rightClipId, String path, Integer range) {
        ClipTransition trans = dataSource.getTransitionByClipId(clipId, isInTrans);
        if (trans == null) {
            return null;
        }
        if (leftClipId != null) {
            trans.setLeftClipId(leftClipId);
        }
        if (rightClipId != null) {
            trans.setRightClipId(rightClipId);
        }
        if (!TextUtils.isEmpty(path)) {
            trans.setSourcePath(path);
        }
        if (range != null) {
            trans.setRange(range);
        }
        trans.setInstanceId(clipIdHelper.getMid(2));
        return trans;
    }

    /**
     * In createTransition and addTransitionsToAll, true selects the transition with the given clip
     * on its left and false the one with it on its right; the other methods here use the flag the
     * same way.
     */
    public ClipTransition getTransitionByClipId(int clipId, boolean isInTrans) {
            return dataSource.getTransitionByClipId(clipId, isInTrans);
    }

    /**
     * Records the label shown when this edit is undone or redone.
     */
    public void pushUndoAction(String action) {
        undoStack.push(action);
    }

    /**
     * Posts the label with an undo or redo icon on the event bus channel keyed by UndoRedoMessage.
     */
    public final void postUndoRedoToast(String title, boolean isUndo) {
        UndoRedoMessage undoRedoMessage = new UndoRedoMessage();
        undoRedoMessage.setIcon(isUndo ? R.drawable.ic_undo_small : R.drawable.ic_redo_small);
        undoRedoMessage.setTitle(title);
        LiveEventBus.get(UndoRedoMessage.class).post(undoRedoMessage);
    }

    /**
     * Clears undo history and drops the player; the data source, id helper and label stacks stay
     * until the next init.
     */
    public void reset() {
        if (undoManager != null) {
            undoManager.reset();
        }
        playbackController = null;
    }

    /**
     * Places the clip at the playhead after the storage check (with a toast), the count check,
     * layout and the track limit, then hands it to the data source. A rejected add shows a
     * type-specific toast, and this method calls no sync.
     */
    public boolean addClip(Clip clip) {

        if (!hasEnoughStorage(clip)) {
            ToastUtils.showShort(AppContext.getInstance().getApplicationContext(), R.string.project_not_enough_storage);
            return false;
        }

        if (!canAddClip(clip)) {
            return false;
        }
        ClipLayoutParam param = computeLayoutParam(clip);
        if (param == null) {
            return false;
        }
        if (addClipToTrack(clip, param.mLevel)) {
            return false;
        }

        if (dataSource.addClip(clip, param)) {
            return true;
        } else {
            showAddFailedToast(clip);
            return false;
        }
    }

    /**
     * Builds an overlay-type clip from the path at position 0, spanning the current duration, with
     * the given scale and center. It replaces any existing overlay, then refreshes and syncs.
     */
    public Clip addImageOverlay(String path, SizeF transformScale, PointF transformCenter) {
        if (dataSource == null) {
            return null;
        }

        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (track != null && track.getClipCount() > 0) {
            deleteClip(track.get(0));
        }

        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_WATERMARK, 0, 0);
        Clip clip = ClipEditManager.getInstance().getClipFactory().createClip(path, ClipType.TYPE_CLIP_WATER);
        clip.setTrimRange(new TimeRange(0, getTimelineDuration()));
        clip.setTransformScale(transformScale);
        clip.setTransformCenter(transformCenter);
        addClipWithParam(clip, param);
        refreshTimeline(true);
        return clip;
    }

    /**
     * Adds at a placement the caller supplies, after the count and track-limit checks.
     */
    public boolean addClipWithParam(Clip clip, ClipLayoutParam param) {
        if (!canAddClip(clip)) {
            return false;
        }
        if (addClipToTrack(clip, param.mLevel)) {
            return false;
        }
        return dataSource.addClip(clip, param);
    }

    /**
     * Unlike addClips, there is no storage check. Emptiness is read before inserting, since the
     * timeline is no longer empty afterwards; an empty timeline is synced by syncWithoutUndo, a
     * non-empty one by refreshAndSync.
     */
    public boolean addClipsAtPlayhead(List<Clip> clips) {

        if (clips == null || clips.isEmpty()) {
            return false;
        }

        if (!canAddClips(clips)) {
            return false;
        }
        boolean isTimelineEmpty = isTimelineEmpty();
        Map<Integer, ClipLayoutParam> layoutParamsMap = computeLayoutParams(clips);
        if (layoutParamsMap.size() == 0) {
            return false;
        }

        for (Clip clip : clips) {
            ClipLayoutParam param = layoutParamsMap.get(clip.getMid());
            dataSource.addClip(clip, param);
        }

        if (isTimelineEmpty) {
            syncWithoutUndo(true);
        } else {
            refreshAndSync();
        }
        return true;
    }

    /**
     * Returns true when the add must be refused: a null clip or data source, or a reached track
     * limit for a user who is not VIP. VIP users get a toast and are let through. Levels 50,
     * -9998, -9999 and 9999 skip the check.
     */
    public boolean addClipToTrack(Clip clip, int level) {
        if (clip == null || dataSource == null) {
            return true;
        }
        if (level != 50 && level != -9998
                && level != -9999 && level != 9999) {

            // The clip's span on the timeline is [position, position + trim length].
            long trackTrimStart = clip.getPosition();
            long trackTrimEnd = clip.getPosition() + clip.getTrimLength();
            if (isTrackLimitReached(level, trackTrimStart, trackTrimEnd, clip.getType(), dataSource.getTracks(), 0)) {
                if (!DownloadStateManager.getInstance().isVip()) {
                    ToastUtils.showLong(AppContext.getInstance().getCurrentContext(), R.string.add_clip_track_limit_max);
                    return true;
                }
                ToastUtils.showLong(AppContext.getInstance().getCurrentContext(), R.string.add_clip_track_limit_max_vip);
            }
        }

        return false;
    }

    /**
     * Counts side tracks that already have a clip overlapping [trimStart, trimEnd], skipping level
     * 9999, gone tracks, the main track, empty tracks and the clip whose mid is clipMidExclude.
     * Ten overlapping tracks reach the limit, and so do six whose overlapping clip is type 9 or 2
     * when clipType is also 9 or 2. Unlimited templates never reach it.
     */
    public boolean isTrackLimitReached(int trackLevel, long trimStart, long trimEnd,
                                       int clipType, List<Track> tracks,
                                       int clipMidExclude) {

        if (TemplateConfig.isUnlimited()) {
            return false;
        }

        int limitTrackEveJ = 0;
        int limitVideoEffect = 0;
        boolean hasExistEmptyTrackY = true;

        Track needAddTrack;
        //循环所有轨道
        for (int i = 0; i < tracks.size(); i++) {
            //获取每条轨道及其子集
            needAddTrack = tracks.get(i);

            if (needAddTrack.getLevel() == 9999) {
                continue;
            }

            if (needAddTrack.getIsGoneTrack()) {
                continue;
            }

            //是否存在空轨道
            if (trackLevel == needAddTrack.getLevel()) {
                // Notes that a track at the target level already exists.
                hasExistEmptyTrackY = false;
            }

            if (needAddTrack.getMainTrack() || CollectionUtils.isEmpty(needAddTrack.getClip())) {
                continue;
            }

            // Count at most one overlapping clip per track
            Clip m;
            // The scan stops at the first clip starting after trimEnd, so clips must be in
            // position order, and a clip ending at or before trimStart is skipped. For [2000,
            // 4000], a clip at 0 with length 1500 is skipped and one at 3000 is counted, after
            // which the track is left.
            for (int j = 0; j < needAddTrack.getClip().size(); j++) {
                m = needAddTrack.getClip().get(j);
                if (m.getPosition() > trimEnd) {
                    break;
                }

                if (m.getPosition() + m.getTrimLength() <= trimStart) {
                    continue;
                }

                if (m.getMid() == clipMidExclude) {
                    continue;
                }
                limitTrackEveJ++;
                if (m.getType() == 9 || m.getType() == 2) {
                    limitVideoEffect++;
                }

                if (limitTrackEveJ >= 10) {
                    return true;
                }

                if ((limitVideoEffect >= 6) && (clipType == 9 || clipType == 2)) {
                    return true;
                }
                break;
            }
        }

        if (hasExistEmptyTrackY && limitTrackEveJ >= 10) {
            return true;
        }
        return hasExistEmptyTrackY && (limitVideoEffect >= 6) && (clipType == 9 || clipType == 2);
    }

    /**
     * Passes the frame rate to the engine's root composite, so it needs init first.
     */
    public void setFrameRate(int frameRate) {
        getRootComposite().setProjectFrameRate(frameRate);
    }

}
