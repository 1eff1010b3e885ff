/*
 * Keeps the editing timeline's model: a flat list of every clip and a list of transitions, from
 * which a list of tracks is derived by grouping clips on their level. Clips enter through addClip,
 * which stamps level and position, finds or creates the matching track, may shift later clips for
 * insert modes, and then appends to the flat list. computerVirtualTracks rebuilds every track from
 * the flat list and prunes empty ones. A blur-effect track holds an effect clip at index 0 and an
 * optional background image at index 1, switched by the canvas background mode. Undo records are
 * passed on to weakly held listeners.
 */
package com.cydalin.mid.base;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.undo.UndoManager;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.mid.utils.SizeUtils;

import app.logging2.Logger;
import app.util2.ListSearch;
import app.util2.PrefsUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This NonLinearEditingDataSource works on a single hierarchy of tracks, aka {@link Track}.
 * Nested {@link Track tracks} are not supported.
 * <p/>
 * This data source stores all the added clips in a flat list, and generates the hierarchy by
 * {@link Clip#getLevel()} of the clip itself.
 */
public class NonLinearEditingDataSource implements ITrackManager, IClipManager, IDataSource,
        ICopying<NonLinearEditingDataSource>, UndoManager.OnCallback {
    public static final String TAG = "NonLinearEditingDataSource";
    /**
     * Level of the main video track. Searches treat levels above and below it differently, and
     * computerVirtualTracks only prunes empty tracks whose level is above this value.
     */
    public static final int MAIN_LEVEL = 50;
    public static final int MaxTopTrackCount = 6;

    /**
     * Flat list of every clip and the source of truth; tracks are regrouped from it by level in
     * computerVirtualTracks. Clips are matched by getMid throughout.
     */
    public final List<Clip> mChildren = new ArrayList<>();
    /**
     * Transitions name their neighbours by left and right clip mid; the accessors below are
     * synchronized on this object.
     */
    public final List<ClipTransition> mTransitions = new ArrayList<>();
    /**
     * Default canvas of 210 by 322 dp converted to pixels; the copy constructor replaces it with a
     * copy of the source canvas.
     */
    public EditorCanvas mCanvas =
            new EditorCanvas(new Size(SizeUtils.dpToPx(210), SizeUtils.dpToPx(322)));
    /**
     * Levels whose tracks survive pruning even when empty; null until the first
     * addReservedEmptyTrackLevel, and the pruning code checks for null.
     */
    public Set<Integer> reservedEmptyTrackLevels;
    public boolean removeWatermarkProTrail;
    /**
     * Derived, transient grouping of mChildren into tracks; its order comes from addTrack's front
     * or back insertion and from sortTracks.
     */
    public transient final LinkedList<Track> mVirtualTracks = new LinkedList<>();

    // 防止null
    public transient final List<WeakReference<OnClipDataSourceListener>> mListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * A new data source starts with the main track at MAIN_LEVEL, a hidden blur-effect track and a
     * canvas track; the copy constructor does not run this and takes its tracks from the source
     * instead.
     */
    public NonLinearEditingDataSource() {
        addTrack(MAIN_LEVEL).setMainTrack(true);
        addTrack(Track.LEVEL_FOR_EFFECT_BLUR).setShow(false);
        addTrack(Track.LEVEL_FOR_CANVAS);
    }

    /**
     * Puts a background image at index 1 of the blur-effect track, stretched over the whole
     * timeline.
     */
    public void addBgClipToEffectTrack(MediaClip bgClip) {
        // Re-adding the current background path is a no-op; with no background
        // getCurrentBgClipPath returns null, so equals is false and the clip is added.
        if (bgClip.getPath().equals(getCurrentBgClipPath())) return;
        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_EFFECT_BLUR, 0, ClipLayoutParam.LAYOUT_MODE_DEFAULT);
        //复原
        if (this.getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).getClip().size() == 2) {
            // A second clip means a background already exists; it is removed first so the track
            // keeps the effect clip and at most one background.
            removeBgClip();
        }
        // Scale comes from the image at the path against the current canvas size;
        // refreshImageBgClipSize repeats this when the canvas changes.
        SizeF scale = SizeUtils.getImageScale(bgClip.getPath(), this.getCanvas().getSize());
        bgClip.setTransformScale(scale);
        bgClip.getTransformCenter().x = 0.5d;
        bgClip.getTransformCenter().y = 0.5d;
        // The trim range is inclusive, so a 300-frame timeline gives 0 to 299; getTotalFrame skips
        // the blur track, so this clip never lengthens the timeline it is fitted to.
        bgClip.setTrimRange(new TimeRange(0, this.getTotalFrame() - 1));
        addClip(bgClip, param);
    }

    /**
     * Creates the blur effect clip once; any clip already on the blur track makes this a no-op.
     */
    public void initBlurEffect(ClipFactory factory) {
        if (getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).getClip() != null && getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).getClip().size() > 0) {
            return;
        }
        // The effect path is read from preferences under the key blur_effect_path, and the factory
        // result is cast to EffectClip.
        EffectClip clip = (EffectClip) factory.createClip(PrefsUtils.getString("blur_effect_path", ""), ClipType.TYPE_CLIP_EFFECT);
        addClip(clip, new ClipLayoutParam(Track.LEVEL_FOR_EFFECT_BLUR, 0, ClipLayoutParam.LAYOUT_MODE_DEFAULT));
        // The track is shown only when the canvas background mode is 1, the mode in which
        // updateBlurEffectLength enables this effect clip.
        getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).setShow(mCanvas.getBackgroundMode() == 1);
    }

    /**
     * Multiplies the scale by 100 and truncates: 0.257 gives an effect value of 25. Index 0 is
     * where initBlurEffect placed the effect clip.
     */
    public void updateEffectTrackBlur(float scale) {
        EffectClip clip = (EffectClip) getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).get(0);
        if (clip != null) {
            if (clip.getBlurProp() != null)
                clip.getBlurProp().mEffectValue = (int) (scale * 100.0f);
        }
    }

    /**
     * Hiding also disables every clip on the track; showBlurEffectTrack only sets visibility, and
     * updateBlurEffectLength re-enables the clip that matches the background mode.
     */
    public void hideBlurEffectTrack() {
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        track.setShow(false);
        for (Clip c : track.getClip()) {
            c.setEnabled(false);
        }
    }

    public void showBlurEffectTrack() {
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        track.setShow(true);
    }

    /**
     * Rescales the background image at index 1 to a new canvas size; with only the effect clip
     * present nothing changes.
     */
    public void refreshImageBgClipSize(Size size) {
        Track bgTrack = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (bgTrack != null) {
            if (bgTrack.getClip().size() == 2) {
                SizeF scale = SizeUtils.getImageScale(bgTrack.get(1).getPath(), size);
                bgTrack.get(1).setTransformScale(scale);
            }
        }
    }

    /**
     * An empty list gives true. A null clip, a missing file or a zero-length regular file gives
     * false. A clip with an empty path is skipped, and a directory passes whatever its length.
     */
    public boolean isResourceFileAllExist() {
        if (mChildren.size() == 0)
            return true;
        for (Clip clip : mChildren) {
            if (clip == null)
                return false;
            String filePath = clip.getPath();
            if (TextUtils.isEmpty(filePath))
                continue;
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
            if (!file.isDirectory() && file.length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places a clip on the track for layoutParam.mLevel and appends it to the flat list; it always
     * returns true. Level and UI level are both set to the requested level, so
     * computerVirtualTracks later regroups the clip onto the same track.
     */
    @Override
    public boolean addClip(Clip clip, ClipLayoutParam layoutParam) {
        int level = layoutParam.mLevel;
        clip.setLevel(level);
        clip.setUiLevel(level);
        clip.setPosition(layoutParam.mPosition);
        Track track = this.getTrackByLevel(level);
        // A missing track gets a type chosen from the clip type, with any unlisted type getting
        // TYPE_OTHER; tracks are then re-sorted so the new one takes its place by level.
        if (track == null) {
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE)
                track = new Track(this, level, TrackType.TYPE_MAIN_VIDEO);
            else if (clip.getType() == ClipType.TYPE_CLIP_STICKER)
                track = new Track(this, level, TrackType.TYPE_STICKER);
            else if (clip.getType() == ClipType.TYPE_CLIP_EFFECT)
                track = new Track(this, level, TrackType.TYPE_EFFECT);
            else if (clip.getType() == ClipType.TYPE_CLIP_AUDIO)
                track = new Track(this, level, TrackType.TYPE_AUDIO);
            else if (clip.getType() == ClipType.TYPE_CLIP_TEXT)
                track = new Track(this, level, TrackType.TYPE_TEXT);
            else if (clip.getType() == ClipType.TYPE_CLIP_PIP)
                track = new Track(this, level, TrackType.TYPE_PIP);
            else if (clip.getType() == ClipType.TYPE_CLIP_WATER)
                track = new Track(this, level, TrackType.TYPE_WATER);
            else
                track = new Track(this, level, TrackType.TYPE_OTHER);
            mVirtualTracks.add(track);
            sortTracks();
        }

        // In the insert modes, a clip overlapping the new span [position, position + trimLength -
        // 1] makes later clips shift right so nothing overlaps. DEFAULT and REPLACE add the clip
        // without moving anything.
        switch (layoutParam.mLayoutMode) {
            case ClipLayoutParam.LAYOUT_MODE_DEFAULT:
                track.addAndSort(clip);
                break;
            case ClipLayoutParam.LAYOUT_MODE_INSERT_BEFORE: {
                List<Clip> trackClips = track.getClip();
                // isClipCover is used as an index into trackClips, with -1 meaning no clip
                // overlaps the new span.
                int clipCover = ClipEditHelper.isClipCover(clip.getPosition(), clip.getPosition() + clip.getTrimLength() - 1, trackClips);
                if (clipCover != -1) {
                    Clip coveredClip = trackClips.get(clipCover);
                    // Inserting before the covered clip drops the transition whose right clip is
                    // the covered one, because the new clip becomes that clip's left neighbour.
                    removeTransitionsByClipId(coveredClip.getMid(), false);
                    // The covered clip and everything after it move so they start right where the
                    // new clip ends.
                    moveClipsToEnd(clipCover, clip, trackClips);
                }
                track.addAndSort(clip);
            }
            break;
            case ClipLayoutParam.LAYOUT_MODE_INSERT_AFTER: {
                List<Clip> trackClips = track.getClip();
                int clipCover = ClipEditHelper.isClipCover(clip.getPosition(), clip.getPosition() + clip.getTrimLength() - 1, trackClips);
                if (clipCover != -1) {
                    Clip coveredClip = trackClips.get(clipCover);
                    // Inserting after drops the transition whose left clip is the covered one, and
                    // only the clips after it are shifted; the covered clip keeps its position.
                    removeTransitionsByClipId(coveredClip.getMid(), true);
                    moveClipsToEnd(clipCover + 1, clip, trackClips);
                }
                track.addAndSort(clip);
            }
            break;
            case ClipLayoutParam.LAYOUT_MODE_REPLACE:
                track.addAndSort(clip);
                break;
            case ClipLayoutParam.LAYOUT_MODE_DISCARD_END_COVER:
                // The helper may change the clip's position relative to the track's clips before
                // it is added.
                ClipEditHelper.calcNewPositionForEffect(clip, track.getClip());
                track.addAndSort(clip);
                break;
        }

        // New video clips take the main track's mute state; with no main track they are unmuted.
        if (clip.getType() == ClipType.TYPE_CLIP_VIDEO && (clip instanceof MediaClip)) {
            boolean isMute = getMainTrack() != null && getMainTrack().getMute();
            ((MediaClip) clip).setMute(isMute);
        }
        // The flat list is updated last, after the track already holds the clip.
        mChildren.add(clip);
        return true;
    }

    public boolean isRemoveWatermarkProTrail() {
        return removeWatermarkProTrail;
    }

    public Set<Integer> getReservedEmptyTrackLevels() {
        return reservedEmptyTrackLevels;
    }

    public void setReservedEmptyTrackLevels(Set<Integer> reservedEmptyTrackLevels) {
        this.reservedEmptyTrackLevels = reservedEmptyTrackLevels;
    }

    public void setRemoveWatermarkProTrail(boolean removeWatermarkProTrail) {
        this.removeWatermarkProTrail = removeWatermarkProTrail;
    }

    /**
     * Shifts positions so that, from changeIndex on, each clip starts where the previous one ends,
     * beginning at the new clip's end. Example: a new clip at 100 with length 30, followed by
     * clips of lengths 20 and 40, gives positions 130 and 150. An index past the end does nothing,
     * which is the case when the covered clip is last and the caller passes its index plus one.
     */
    private void moveClipsToEnd(int changeIndex, Clip newClip, List<Clip> trackClips) {
        if (changeIndex > trackClips.size() - 1) {
            return;
        }

        long nextPosition = newClip.getPosition() + newClip.getTrimLength();
        for (int i = changeIndex; i < trackClips.size(); i++) {
            Clip clip = trackClips.get(i);
            clip.setPosition(nextPosition);
            nextPosition = nextPosition + clip.getTrimLength();
        }
    }

    public void addClipToCanvasTrack(Clip clip, long position) {
        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_CANVAS, position, ClipLayoutParam.LAYOUT_MODE_DEFAULT);
        addClip(clip, param);
    }

    /**
     * The set is created lazily, so it stays null until the first reserved level is added.
     */
    public void addReservedEmptyTrackLevel(int level) {
        if (reservedEmptyTrackLevels == null) {
            reservedEmptyTrackLevels = new ArraySet<>();
        }
        reservedEmptyTrackLevels.add(level);
    }

    /**
     * Returns the existing track with this level, or else creates one; only MAIN_LEVEL gets the
     * main-video type. The new track goes to the front when its level exceeds the first track's
     * level and to the back otherwise, which is not a full sort: a level between the first and
     * last lands at the back.
     */
    @Override
    public Track addTrack(int level) {
        Track newTrack = null;
        for (Track track : mVirtualTracks) {
            if (track.getLevel() == level) {
                return track;
            }
        }
        if (level == MAIN_LEVEL) {
            newTrack = new Track(this, level, TrackType.TYPE_MAIN_VIDEO);
        } else {
            newTrack = new Track(this, level, TrackType.TYPE_OTHER);
        }
        if (mVirtualTracks.size() <= 0) {
            mVirtualTracks.add(newTrack);
            return newTrack;
        }
        if (level > mVirtualTracks.getFirst().getLevel()) {
            mVirtualTracks.addFirst(newTrack);
        } else {
            mVirtualTracks.add(newTrack);
        }
        return newTrack;
    }

    // whether a clip of the given type may be placed on a track of the given type
    private boolean clipTypeAddableForTrackType(int clipType, int trackType) {
        // Effect, video or image, PiP, audio and text clips each fit exactly one track type.
        // Invalid clips fit none, and any other clip type fits every track type except TYPE_OTHER.
        switch (clipType) {
            case ClipType.TYPE_CLIP_INVALID:
                return false;
            case ClipType.TYPE_CLIP_EFFECT:
                return trackType == TrackType.TYPE_EFFECT;
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_IMAGE:
                return trackType == TrackType.TYPE_MAIN_VIDEO;
            case ClipType.TYPE_CLIP_PIP:
                return trackType == TrackType.TYPE_PIP;
            case ClipType.TYPE_CLIP_AUDIO:
                return trackType == TrackType.TYPE_AUDIO;
            case ClipType.TYPE_CLIP_TEXT:
                return trackType == TrackType.TYPE_TEXT;
            default:
                return trackType != TrackType.TYPE_OTHER;
        }
    }

    /**
     * Video and image clips, and clips already at MAIN_LEVEL, go to the main track. Canvas and
     * watermark clips go to their fixed tracks. Any other clip goes to the first track of its type
     * with room for its span, or else one level above the highest scanned track. A null clip gives
     * 0.
     */
    public int searchCanAddTrackLevel(Clip clip) {
        if (clip == null)
            return 0;
        int level = MAIN_LEVEL;
        if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE
                || clip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL) {
            level = NonLinearEditingDataSource.MAIN_LEVEL;
        } else if (clip.getType() == ClipType.TYPE_CLIP_CANVAS) {
            level = Track.LEVEL_FOR_CANVAS;
        } else if (clip.getType() == ClipType.TYPE_CLIP_WATER) {
            level = Track.LEVEL_FOR_WATERMARK;
        } else {
            int trackType = ClipEditHelper.getTrackTypeByClip(clip);
            int maxLevel = level;
            long startTime = clip.getPosition();
            long endTime = clip.getPosition() + clip.getTrimLength() - 1;
            // The fixed canvas, blur and watermark tracks are skipped, so they neither receive the
            // clip nor raise maxLevel.
            for (int j = 0; j < getTrackCount(); j++) {
                Track track = getTrack(j);
                if (track.getLevel() == Track.LEVEL_FOR_CANVAS
                        || track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR
                        || track.getLevel() == Track.LEVEL_FOR_WATERMARK) {
                    continue;
                }

                level = Math.min(track.getLevel(), level);
                maxLevel = Math.max(track.getLevel(), maxLevel);
                if (track.getTrackType() == trackType) {
                    // Effect clips share the first effect track found, whatever it already holds.
                    if (trackType == TrackType.TYPE_EFFECT) {
                        return track.getLevel();
                    }
                    if (CollectionUtils.isEmpty(track.getClip()) || track.getClip().get(0) == null) {
                        return track.getLevel();
                    } else {
                        // A clip of uncertain length only needs the track to be empty after its
                        // start; other clips need no clip overlapping [startTime, endTime].
                        if (clip instanceof MediaClip && ((MediaClip) clip).isClipLenUncertain()) {
                            if (ClipEditHelper.isEmptyAfterClip(startTime, track.getClip())) {
                                return track.getLevel();
                            }
                        } else {
                            if (ClipEditHelper.isClipCover(startTime, endTime, track.getClip()) == -1) {
                                return track.getLevel();
                            }
                        }
                    }
                }
            }
            // maxLevel starts at MAIN_LEVEL and is never below level, so this yields the highest
            // scanned level plus one: tracks at 50, 51 and 52, all full, give 53.
            level = Math.max(maxLevel + 1, level);
        }
        return level;
    }

    /**
     * 返回track的level
     *
     * @param clip
     * @param isTop 是否从顶部查找
     * @return
     */
    public int searchCanInsertTrackLevel(Clip clip, boolean isTop) {
        // Main-track clips stay on MAIN_LEVEL. Otherwise the first empty track that accepts the
        // clip type is reused. Failing that, isTop gives one above the highest level and otherwise
        // one below the lowest. Example: occupied tracks at 48, 50 and 53 give 54 for top and 47
        // for bottom.
        if (clip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL) {
            return NonLinearEditingDataSource.MAIN_LEVEL;
        }
        int trackLevel = MAIN_LEVEL;
        if (isTop) {
            // Starting at 0 means that with no tracks, or only negative levels, the top search
            // returns 1.
            trackLevel = 0;
            for (Track track : mVirtualTracks) {
                if (track == null)
                    continue;
                if (track.getClipCount() == 0 && clipTypeAddableForTrackType(clip.getType(), track.getTrackType())) {
                    return track.getLevel();
                }
                trackLevel = Math.max(track.getLevel(), trackLevel);
            }
            return trackLevel + 1;
        } else {
            // A large starting value, so with no tracks the bottom search returns it minus one.
            trackLevel = 1073741823;
            for (Track track : mVirtualTracks) {
                if (track == null)
                    continue;
                if (track.getClipCount() == 0 && clipTypeAddableForTrackType(clip.getType(), track.getTrackType())) {
                    return track.getLevel();
                }
                trackLevel = Math.min(track.getLevel(), trackLevel);
            }
            return trackLevel - 1;
        }
    }

    /**
     * Every track is emptied, and each clip is re-added to the track for its level. A missing
     * track is created, typed from the clip and carrying its UI level. Empty tracks above
     * MAIN_LEVEL are then dropped unless reserved, and tracks and clips are sorted.
     */
    public void computerVirtualTracks() {
        for (Track track : mVirtualTracks) {
            track.clear();
        }
        for (Clip clip : mChildren) {
            int level = clip.getLevel();
            Track track = getTrackByLevel(level);
            if (track == null) {
                track = new Track(this, level, clip.getUiLevel(), ClipEditHelper.getTrackTypeByClip(clip));
                mVirtualTracks.add(track);
            }
            track.add(clip);
        }
        Iterator<Track> iterator = mVirtualTracks.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            // Tracks at or below MAIN_LEVEL survive even when empty, which keeps the main track in
            // place with no clips.
            if (track.getLevel() <= MAIN_LEVEL) {
                continue;
            }

            boolean shouldRemove = (track.getClipCount() == 0 );
            // A reserved level overrides pruning; with a null set every empty track above
            // MAIN_LEVEL is removed.
            if (shouldRemove &&
                    (reservedEmptyTrackLevels != null)) {
                shouldRemove = !reservedEmptyTrackLevels.contains(track.getLevel());
            }
            if (shouldRemove) {
                iterator.remove();
            }
        }
        // Tracks created above were appended unsorted, so this restores the order sortTracks
        // defines before clips are sorted within each track.
        sortTracksAndClips();
    }

    /**
     * Finds the nearest track level above or below the main track. A gap of more than 2 levels
     * returns one step toward the main track, an empty nearest track is reused, and otherwise the
     * main level is returned. Example: main at 50 with the nearest track above at 54 gives 53 for
     * isAbove.
     */
    private int searchNearMainTrack(boolean isAbove) {
        int mainLevel = getMainTrack().getLevel();
        int topCorrectLevel = mainLevel;
        int bottomCorrectLevel = topCorrectLevel;
        for (Track track : mVirtualTracks) {
            if (track.getLevel() > mainLevel) {
                if (topCorrectLevel == mainLevel) {
                    topCorrectLevel = track.getLevel();
                }
                if (track.getLevel() < topCorrectLevel) {
                    topCorrectLevel = track.getLevel();
                }
            } else if (track.getLevel() < mainLevel) {
                if (bottomCorrectLevel == mainLevel) {
                    bottomCorrectLevel = track.getLevel();
                }
                if (track.getLevel() > bottomCorrectLevel) {
                    bottomCorrectLevel = track.getLevel();
                }
            }
        }
        if (isAbove && (Math.abs(topCorrectLevel) - Math.abs(mainLevel) > 2)) {
            return topCorrectLevel - 1;
        } else if (isAbove && getTrackByLevel(topCorrectLevel).getClipCount() <= 0) {
            return topCorrectLevel;
        } else if (!isAbove && Math.abs(mainLevel) - Math.abs(bottomCorrectLevel) > 2) {
            return bottomCorrectLevel + 1;
        } else if (!isAbove && getTrackByLevel(bottomCorrectLevel).getClipCount() <= 0) {
            return bottomCorrectLevel;
        }
        return mainLevel;
    }

    /**
     * At the main level it proposes two below, 48 for a main track at 50, but returns the main
     * level if a track at that lower level already has clips. Above and below the main track, no
     * integer lies strictly between level and level plus or minus one, so level itself comes back.
     */
    private int searchCanInsertLevel(int level) {
        int newLevel = level;
        int oldMainTrackLevel = getMainTrack().getLevel();
        if (level > oldMainTrackLevel) {
            newLevel = level + 1;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() > level && track.getLevel() < newLevel) {
                    newLevel = track.getLevel();
                    continue;
                }
            }
            return newLevel != (level + 1) ? newLevel : level;
        } else if (level == oldMainTrackLevel) {
            int bottomLevel = oldMainTrackLevel - 2;
            newLevel = bottomLevel;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() < bottomLevel && track.getLevel() > newLevel) {
                    newLevel = track.getLevel();
                    continue;
                }
            }
            if (newLevel == bottomLevel
                    && getTrackByLevel(newLevel) != null && getTrackByLevel(newLevel).getClipCount() > 0) {
                return level;
            }
            return newLevel;
        } else {
            newLevel = level - 1;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() < level && track.getLevel() > newLevel) {
                    newLevel = track.getLevel();
                    continue;
                }
            }
            return newLevel != (level - 1) ? newLevel : level;
        }
    }

    @Override
    public EditorCanvas getCanvas() {
        return mCanvas;
    }

    /**
     * Passes one undo record to each live listener in order: removed clips, added clips, updated
     * clips, then a general change. Added and updated entries are mids looked up in the current
     * flat list; a mid with no clip there is left out, so those lists can be shorter than the
     * record.
     */
    @Override
    public void onDataSourceModified(NonLinearEditingDataSource clone, ModifiedClipRecord record, boolean isSaveImmediate) {
        if (mListeners != null) {
            // Iterating a Collections.synchronizedList requires holding the list's own lock by
            // hand; its add and remove calls use that same lock.
            synchronized (mListeners) {
                for (WeakReference<OnClipDataSourceListener> listenerWeakReference : mListeners) {
                    OnClipDataSourceListener listener = listenerWeakReference.get();
                    // References whose listener was garbage-collected are skipped but stay in the
                    // list.
                    if (listener != null) {
                        if (record.mRemovedClips != null
                                && !record.mRemovedClips.isEmpty()) {
                            listener.onClipRemoved(this, record.mRemovedClips);
                        }

                        if (record.mAddedClips != null
                                && !record.mAddedClips.isEmpty()) {
                            ArrayList<Clip> addedList = new ArrayList<>(record.mAddedClips.size());
                            for (int j = 0; j < record.mAddedClips.size(); j++) {
                                for (int k = 0; k < mChildren.size(); k++) {
                                    if (mChildren.get(k).getMid() == record.mAddedClips.get(j)) {
                                        addedList.add(mChildren.get(k));
                                        break;
                                    }
                                }
                            }

                            listener.onClipAdded(this, addedList);
                        }

                        if (record.mUpdatedClips != null
                                && !record.mUpdatedClips.isEmpty()) {
                            ArrayList<Clip> updatedList = new ArrayList<>(record.mUpdatedClips.size());
                            for (int j = 0; j < record.mUpdatedClips.size(); j++) {
                                for (int k = 0; k < mChildren.size(); k++) {
                                    if (mChildren.get(k).getMid() == record.mUpdatedClips.get(j)) {
                                        updatedList.add(mChildren.get(k));
                                        break;
                                    }
                                }
                            }

                            listener.onClipUpdated(this, updatedList);
                        }
                        listener.onClipDataSourceChanged(this);
                    }
                }
            }
        }
    }

    /**
     * Matches the blur track to the background mode and the timeline. Mode 1 enables the effect
     * clip at index 0 over [0, total - 1] and disables any background image. Mode 2 disables the
     * effect clip, then enables and stretches the background image if there is one. Other modes,
     * or a hidden track, change nothing.
     */
    public void updateBlurEffectLength() {
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (track != null && track.getShow()) {
            if (getCanvas().getBackgroundMode() == 1) {
                track.getClip().get(0).setEnabled(true);
                track.getClip().get(0).setTrimRange(new TimeRange(0, this.getTotalFrame() - 1));
                if (track.getClip().size() == 2)
                    track.getClip().get(1).setEnabled(false);
            } else if (getCanvas().getBackgroundMode() == 2) {
                track.getClip().get(0).setEnabled(false);
                if (track.getClip().size() == 2) {
                    track.getClip().get(1).setEnabled(true);
                    track.getClip().get(1).setTrimRange(new TimeRange(0, this.getTotalFrame() - 1));
                }

            }
        }
    }

    /**
     * Linear lookup by mid over the flat list; a negative mid returns null at once.
     */
    @Override
    public Clip getClipBy(int mid) {
        if (mid < 0) {
            return null;
        }

        for (Clip child : mChildren) {
            if (child.getMid() == mid) {
                return child;
            }
        }

        return null;
    }

    /**
     * Both ends are inclusive, so a position equal to one clip's end and the next clip's start
     * returns the earlier clip in list order; no match gives null.
     */
    public Clip getClipForPositionOnMainTrack(float position) {
        List<Clip> list = getMainTrack().getClip();
        for (Clip clip : list) {
            long startPos = clip.getPosition();
            if (startPos <= position && position <= startPos + clip.getTrimLength()) {
                return clip;
            }
        }
        return null;
    }

    @Override
    public List<Clip> getClips() {
        return mChildren;
    }

    /**
     * The result is a position in the track list, not a level; -1 when no track is flagged main.
     */
    public int getMainTrackIndex() {
        for (int i = 0; i < mVirtualTracks.size(); i++) {
            if (mVirtualTracks.get(i).getMainTrack())
                return i;
        }

        return -1;
    }

    /**
     * Never below MAIN_LEVEL, even when every track sits lower.
     */
    public int getMaxLevel() {
        int maxLevel = MAIN_LEVEL;
        if (CollectionUtils.isEmpty(mVirtualTracks))
            return maxLevel;
        for (Track track : mVirtualTracks) {
            maxLevel = Math.max(maxLevel, track.getLevel());
        }
        return maxLevel;
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public synchronized List<ClipTransition> getOriginalTransitions() {
        return mTransitions;
    }

    @Override
    public int getTrackCount() {
        return mVirtualTracks.size();
    }

    @Override
    public List<Clip> getOriginalClips() {
        return mChildren;
    }

    @Override
    public List<Track> getTracks() {
        return mVirtualTracks;
    }

    public Track getTrackByIndex(int index) {
        return mVirtualTracks.get(index);
    }

    /**
     * Despite the parameter name, this indexes the track list by position, the same as
     * getTrackByIndex; getTrackByLevel looks up a level.
     */
    @Override
    public Track getTrack(int level) {
        return mVirtualTracks.get(level);
    }

    /**
     * Linear search that returns null when no track has this level.
     */
    public Track getTrackByLevel(int level) {
        for (Track track : mVirtualTracks) {
            if (track.getLevel() == level) {
                return track;
            }
        }
        return null;
    }

    public Track getCanvasTrack() {
        for (Track track : mVirtualTracks) {
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS) {
                return track;
            }
        }
        return null;
    }

    public Track getMainTrack() {
        for (Track track : mVirtualTracks) {
            if (track.getMainTrack()) {
                return track;
            }
        }
        return null;
    }

    /**
     * Returns -1 rather than null when there is no main track.
     */
    public int getMainTrackLevel() {
        for (Track track : mVirtualTracks) {
            if (track.getMainTrack()) {
                return track.getLevel();
            }
        }

        return -1;
    }

    /**
     * Scans from the last track backwards. It collects null tracks and empty tracks of the given
     * type, stopping at the first non-empty track of that type, then removes them and drops their
     * reserved levels. The main-video type and 9999 return early, so nothing is removed for them.
     */
    public void deleteTrackByTrackIfNeeded(int trackType) {
        if (trackType == TrackType.TYPE_MAIN_VIDEO || trackType == 9999)
            return;
        List<Integer> needRemovedIndex = new ArrayList<>();
        for (int i = mVirtualTracks.size() - 1; i >= 0; i--) {
            Track track = mVirtualTracks.get(i);
            if (track == null)
                needRemovedIndex.add(i);
            else if (mVirtualTracks.get(i).getTrackType() == trackType) {
                if (mVirtualTracks.get(i).getClipCount() > 0)
                    break;
                else
                    needRemovedIndex.add(i);

            }
        }
        if (needRemovedIndex.size() == 0)
            return;
        // Indices were collected in descending order, so each removal leaves the indices still to
        // be removed unchanged.
        for (Integer index : needRemovedIndex) {
            if (reservedEmptyTrackLevels != null) {
                reservedEmptyTrackLevels.remove(mVirtualTracks.get(index).getLevel());
            }
            mVirtualTracks.remove((int) index);
        }
    }

    /**
     * Adds a track one level above the current maximum at the back of the list, without sorting,
     * and returns its level: 53 when the highest is 52.
     */
    public int createNewBottomTrack(int trackType) {
        Track newTrack = new Track(this, getMaxLevel() + 1, trackType);
        mVirtualTracks.add(newTrack);
        return newTrack.getLevel();
    }

    /**
     * Matches by mid but finds the track by the passed clip's level; if no track has that level
     * nothing is removed, not even from the flat list. The stored clip, not the argument, is
     * removed from both lists.
     */
    @Override
    public void removeClip(Clip clip, boolean removeTrackIfEmpty) {
        for (int i = 0; i < mChildren.size(); i++) {
            Clip child = mChildren.get(i);
            if (child.getMid() == clip.getMid()) {
                Track track = getTrackByLevel(clip.getLevel());
                if (track == null)
                    return;
                mChildren.remove(child);
                track.removeClip(child);
                // Only the empty tail of tracks of this type is deleted, through
                // deleteTrackByTrackIfNeeded.
                if (removeTrackIfEmpty && track.getClipCount() == 0) {
                    deleteTrackByTrackIfNeeded(track.getTrackType());
                }
                return;
            }
        }
    }

    /**
     * Removes the first clip with this mid from the flat list only and returns. Tracks keep the
     * clip until computerVirtualTracks runs or the caller removes it, as removeBgClip does.
     */
    public void removeClipById(int mid) {
        for (Clip child : mChildren) {
            if (child.getMid() == mid) {
                mChildren.remove(child);
                return;
            }
        }
        computerVirtualTracks();
    }

    public void cleanAllListener() {
        if (mListeners != null)
            mListeners.clear();
    }

    /**
     * Listeners are held weakly, so a caller has to keep its own reference for the listener to go
     * on receiving events; a listener that ListSearch.indexOf already finds is not added twice.
     */
    public void addClipDataSourceListener(OnClipDataSourceListener listener) {
        if (listener == null) {
            return;
        }

        if (ListSearch.indexOf(mListeners, listener) < 0) {
            mListeners.add(new WeakReference<OnClipDataSourceListener>(listener));
        }
    }

    /**
     * Removes at most one entry, at the index ListSearch.indexOf returns.
     */
    public void removeClipDataSourceListener(OnClipDataSourceListener listener) {
        if (mListeners != null && !mListeners.isEmpty() && listener != null) {
            int index = ListSearch.indexOf(mListeners, listener);
            if (index >= 0 && index < mListeners.size()) {
                mListeners.remove(index);
            }
        }
    }

    /**
     * Drops the track and removes each of its clips from the flat list.
     */
    public void removeTrack(Track track) {
        for (Clip clip : track.getClip()) {
            mChildren.remove(clip);
        }
        mVirtualTracks.remove(track);
    }

    public void sortClips() {
        if (CollectionUtils.isEmpty(mVirtualTracks))
            return;
        for (Track track : mVirtualTracks) {
            track.sortClip();
        }
    }

    /**
     * The order comes from Track's own comparison; addClip calls this after creating a track.
     */
    public void sortTracks() {
        if (CollectionUtils.isEmpty(mVirtualTracks))
            return;
        Collections.sort(mVirtualTracks);
    }

    public void sortTracksAndClips() {
        sortTracks();
        sortClips();
    }

    /**
     * The main track counts its clips' trim lengths laid end to end, every other non-empty track
     * ends at its last clip's position plus trim length, and the largest value wins. The blur
     * track is skipped because its clips are trimmed to this total. Example: main clips of 30 and
     * 45 frames and a sticker at 60 with length 40 give 100.
     */
    public int getTotalFrame() {
        int duration = 0;
        for (Track track : mVirtualTracks) {
            if (track.getClipCount() > 0) {
                if (track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR) {
                    continue;
                }
                if (track.getMainTrack()) {
                    long frameCount = 0;
                    for (int i = 0; i < track.getClipCount(); i++) {
                        Clip clip = track.get(i);
                        if (clip != null) {
                            frameCount += clip.getTrimLength();
                        }
                    }
                    frameCount = Math.max(frameCount, duration);
                    // The long sum is narrowed to int here.
                    duration = (int) frameCount;
                } else {
                    // Takes the last clip as the track's end, which assumes the track's clips are
                    // in position order.
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null) {
                        continue;
                    }
                    duration = (int) Math.max(duration, clip.getPosition() + clip.getTrimLength());
                }

            }
        }
        return duration;
    }

    /**
     * A transition equal to one already in the list is not added again.
     */
    public synchronized void addTransition(ClipTransition clipTransition) {
        if (mTransitions.indexOf(clipTransition) < 0) {
            mTransitions.add(clipTransition);
        }
    }

    /**
     * isLeft chooses whether the id is matched against each transition's left or right clip; the
     * first match wins.
     */
    public synchronized ClipTransition getTransitionByClipId(int id, boolean isLeft) {
        for (ClipTransition clipTransition : mTransitions) {
            int clipId = isLeft ? clipTransition.getLeftClipId() : clipTransition.getRightClipId();
            if (clipId == id) {
                return clipTransition;
            }
        }

        return null;
    }

    public synchronized ClipTransition getTransitionById(int id) {
        for (ClipTransition clipTransition : mTransitions) {
            if (clipTransition.getMid() == id) {
                return clipTransition;
            }
        }
        return null;
    }

    public synchronized int getTransitionCount() {
        return mTransitions == null ? 0 : mTransitions.size();
    }

    /**
     * Logs every transition mid, then removes only the first transition whose chosen side matches
     * the id; returns whether one was removed.
     */
    public synchronized boolean removeTransitionsByClipId(int id, boolean isLeft) {
        for (ClipTransition clipTransition : mTransitions) {
            Logger.log(NonLinearEditingDataSource.TAG, "mTransitions == " + clipTransition.getMid());
        }
        for (int i = 0; i < mTransitions.size(); i++) {
            int clipId = isLeft ? mTransitions.get(i).getLeftClipId() : mTransitions.get(i).getRightClipId();
            if (clipId == id) {
                Logger.log(NonLinearEditingDataSource.TAG, "remove  == " + mTransitions.get(i).getMid());
                mTransitions.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean removeTransitionsById(int id) {
        for (int i = 0; i < mTransitions.size(); i++) {
            if (mTransitions.get(i).getMid() == id) {
                mTransitions.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The background image is recognised only by the blur track holding exactly two clips, taking
     * the one at index 1.
     */
    public String getCurrentBgClipPath() {
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (track != null && track.getClip().size() == 2)
            return track.get(1).getPath();
        return null;
    }

    /**
     * Removes the background from the flat list by mid and then from the track, because
     * removeClipById does not touch tracks when it finds the clip.
     */
    public void removeBgClip() {
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (track != null && track.getClip().size() == 2) {
            removeClipById(track.get(1).getMid());
            track.removeClip(track.get(1));
        }
    }

    /**
     * The index is a position in the track list, not a level.
     */
    public void setTrackEnable(int index, boolean isEnable) {
        mVirtualTracks.get(index).setShow(isEnable);
    }

    /**
     * A missing level yields a new empty list; otherwise the track's own list from getClip is
     * returned.
     */
    public List<Clip> getClipsByLevel(int level) {
        Track track = getTrackByLevel(level);
        if (track == null)
            return new ArrayList<>();
        return track.getClip();
    }

    /**
     * Builds the copy through the copy constructor.
     */
    @Override
    public NonLinearEditingDataSource copy() {
        return new NonLinearEditingDataSource(this);
    }

    /**
     * Copies clips, transitions, tracks and the canvas through their copy methods, but shares the
     * listener references, so the source's listeners are also notified by the copy.
     */
    public NonLinearEditingDataSource(NonLinearEditingDataSource source) {
        for (Clip clip : source.mChildren) {
            mChildren.add((Clip) clip.copy());
        }

        for (ClipTransition transition : source.mTransitions) {
            mTransitions.add(transition.copy());
        }

        // The copy constructor does not run the default constructor, so the track list starts
        // empty and receives only the source's tracks.
        mVirtualTracks.clear();
        for (Track one : source.mVirtualTracks) {
            mVirtualTracks.add(one.copy());
        }
        mCanvas = source.mCanvas.copy();
        mListeners.addAll(source.mListeners);
        // Regrouping clears each copied track and re-adds the copied clips by level.
        computerVirtualTracks();
    }

    @Override
    public String toString() {
        return "NonLinearEditingDataSource{" +
                "mChildren=" + mChildren +
                ", mTransitions=" + mTransitions +
                ", mVirtualTracks=" + mVirtualTracks +
                '}';
    }
}
