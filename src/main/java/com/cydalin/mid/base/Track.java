/*
 * Models one editing track: its stacking level, its UI level, a fixed type, flags for main,
 * background, mute and show, and a synchronized list of clips. Clips are added, removed, looked up
 * by id and sorted by position under the list's own lock. Only the scalar settings go to and from
 * JSON, and copying yields a track with the same core settings but no clips. Tracks order among
 * themselves by type first, then by UI level.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;
import com.cydalin.mid.utils.CollectionUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class Track implements IDataSerializer, ICopying<Track>, ITrack, Comparable<Track> {

    /**
     * These are special levels. The canvas and blur levels mark the tracks that getIsGoneTrack
     * reports as gone, and a canvas-level track starts muted and hidden.
     */
    public static final int LEVEL_FOR_WATERMARK = 9999;

    public static final int LEVEL_FOR_EFFECT_BLUR = -9998;

    public static final int LEVEL_FOR_CANVAS = -9999;

    public int mLevel;

    public int mUiLevel;

    public final int mTrackType;

    public boolean mMainTrack = false;

    public boolean mBackground = false;

    public boolean mMute = false;

    public boolean mShow = true;

    public List<Clip> mClips;

    public boolean mIsWriteBack;


    public Track(NonLinearEditingDataSource nonLinearEditingDataSource, int level, int trackType) {
        // The synchronizedList wrapper locks each single call, while sortClip takes the same lock
        // explicitly for the whole sort.
        mClips = Collections.synchronizedList(new LinkedList<Clip>());
        mLevel = level;
        mUiLevel = level;
        mTrackType = trackType;
        // A canvas track starts out neither heard nor shown.
        if (mLevel == LEVEL_FOR_CANVAS) {
            mMute = true;
            mShow = false;
        }
    }

    @Override
    public void deSerializer(JSONObject jo) {
        if (jo == null) {
            return;
        }
        try {
            // mTrackType is final, so it can only be written through reflection after
            // setAccessible(true), and mLevel and mUiLevel are set the same way. Keys absent from
            // the object read as 0 or false, so a missing mShow hides the track.
            Field mLevel = Track.class.getDeclaredField("mLevel");
            mLevel.setAccessible(true);
            mLevel.setInt(this, jo.optInt("mLevel"));

            Field mUiLevel = Track.class.getDeclaredField("mUiLevel");
            mUiLevel.setAccessible(true);
            mUiLevel.setInt(this, jo.optInt("mUiLevel"));

            Field mTrackType = Track.class.getDeclaredField("mTrackType");
            mTrackType.setAccessible(true);
            mTrackType.setInt(this, jo.optInt("mTrackType"));

            setMainTrack(jo.optBoolean("mMainTrack"));
            setBackground(jo.optBoolean("mBackground"));
            setMute(jo.optBoolean("mMute"));
            setShow(jo.optBoolean("mShow"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty list. Otherwise an index outside 0..size-1 throws
     * IndexOutOfBoundsException, and on a linked list the lookup walks the nodes.
     */
    public Clip get(int index) {
        if (CollectionUtils.isEmpty(mClips)) {
            return null;
        }
        return mClips.get(index);
    }

    public List<Clip> getClip() {
        return mClips;
    }

    /**
     * Scans the list in order and returns the first clip whose mid matches, or null if none does.
     */
    public Clip getClipById(int id) {
        for (Clip clip : mClips) {
            if (clip.getMid() == id) {
                return clip;
            }
        }
        return null;
    }

    public int getClipCount() {
        return mClips == null ? 0 : mClips.size();
    }

    public boolean getIsGoneTrack() {
        return LEVEL_FOR_EFFECT_BLUR == mLevel || LEVEL_FOR_CANVAS == mLevel;
    }

    public boolean getIsWriteBack() {
        return mIsWriteBack;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean getMainTrack() {
        return mMainTrack;
    }

    @Override
    public boolean getMute() {
        return mMute;
    }

    @Override
    public boolean getShow() {
        return mShow;
    }

    public int getTrackType() {
        return mTrackType;
    }

    public int getUiLevel() {
        return mUiLevel;
    }

    public boolean getbackground() {
        return mBackground;
    }

    public void add(Clip clip) {
        mClips.add(clip);
    }

    /**
     * Appends the clip and then re-sorts the whole list by position, so the new clip lands in
     * place even if it was added out of order.
     */
    public void addAndSort(Clip clip) {
        mClips.add(clip);
        sortClip();
    }

    public void clear() {
        mClips.clear();
    }

    public void removeClip(Clip clip) {
        mClips.remove(clip);
    }

    public void setBackground(boolean value) {
        mBackground = value;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setMainTrack(boolean main) {
        mMainTrack = main;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
    }

    @Override
    public void setShow(boolean show) {
        mShow = show;
    }

    public void setUiLevel(int uiLevel) {
        mUiLevel = uiLevel;
    }

    public void setWriteBack(boolean writeBack) {
        mIsWriteBack = writeBack;
    }

    public void sortClip() {
        // Null clips sort ahead of the others. Non-null clips compare by the sign of the long
        // difference, so positions 500 and 200 give 300, the comparator returns 1, and the clip at
        // 200 comes first.
        final Comparator<Clip> comparator = (clip1, clip2) -> {
            if (clip1 == null) {
                return -1;
            }
            if (clip2 == null) {
                return 1;
            }
            long dValue = clip1.getPosition() - clip2.getPosition();
            if (dValue > 0) {
                return 1;
            } else if (dValue < 0) {
                return -1;
            } else {
                return 0;
            }
        };
        // Collections.sort reads and rewrites the whole list, so it runs while holding the list's
        // own monitor, which is the same lock the synchronized wrapper uses for each call.
        synchronized (mClips) {
            Collections.sort(mClips, comparator);
        }
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("mLevel", getLevel());
            jo.put("mUiLevel", getUiLevel());
            jo.put("mTrackType", getTrackType());

            jo.put("mMainTrack", getMainTrack());
            jo.put("mBackground", getbackground());
            jo.put("mMute", getMute());
            jo.put("mShow", getShow());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String toString() {
        return "Track{" +
                "mLevel=" + mLevel + "," +
                "mUiLevel=" + mUiLevel +
                ", mTrackType=" + mTrackType +
                ", mMainTrack=" + mMainTrack +
                ", mBackground=" + mBackground +
                ", mMute=" + mMute +
                ", mShow=" + mShow +
                ", mClips=" + mClips +
                ", mIsWriteBack=" + mIsWriteBack +
                '}';
    }

    @Override
    public Track copy() {
        return new Track(this);
    }

    /**
     * Type decides first, so a type -1 track sorts before a type 0 track whatever their UI levels.
     * Equal types fall back to UI level, lowest first.
     */
    @Override
    public int compareTo(Track o) {
        if (getTrackType() != o.getTrackType()) {
            return getTrackType() - o.getTrackType();
        } else {
            return mUiLevel - o.getUiLevel();
        }
    }

    public Track(NonLinearEditingDataSource nonLinearEditingDataSource, int level, int uiLevel, int trackType) {
        mClips = Collections.synchronizedList(new LinkedList<Clip>());
        mLevel = level;
        mUiLevel = uiLevel;
        mTrackType = trackType;
        if (mLevel == LEVEL_FOR_CANVAS) {
            mMute = true;
            mShow = false;
        }
    }

    /**
     * Copies level, UI level, type, main, mute and show into a fresh, empty clip list. Background
     * and write-back keep their default values.
     */
    public Track(Track other) {
        mClips = Collections.synchronizedList(new LinkedList<Clip>());
        mLevel = other.mLevel;
        mUiLevel = other.mUiLevel;
        mTrackType = other.mTrackType;
        mMainTrack = other.mMainTrack;
        mMute = other.mMute;
        mShow = other.mShow;
    }
}
