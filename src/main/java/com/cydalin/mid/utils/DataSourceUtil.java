/*
 * Finds clips on a data source's tracks by frame position. A clip covers the frames from its
 * position to position + trimLength - 1. getPositionClip tries the main track first and then the
 * other tracks. getClipWithNearest compares one candidate per track across all tracks. Both rely
 * on getClipByTrack, which scans a track's clips in list order and tests each with frameInRange.
 * addClip inserts a clip before a position on a level.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;

import java.util.List;

public class DataSourceUtil {
    public static final String TAG = "DataSourceUtil";

    public static Clip getPositionClip(NonLinearEditingDataSource data, long position) {
        // A negative position is clamped to 0, the first frame.
        if (position < 0) {
            position = 0;
        }
        Track track = data.getMainTrack();
        // The main track must hold at least one clip. The frame just past the last clip also
        // counts as that clip: a clip at 100 with length 50 is returned for position 150, although
        // frameInRange stops at 149.
        Clip lastClip = track.get(track.getClipCount() - 1);
        if (position == lastClip.getPosition() + lastClip.getTrimLength()) {
            return lastClip;
        } else if (lastClip.getPosition() + lastClip.getTrimLength() > position) {
            Clip clip = getClipByTrack(track, position, false, false);
            if (clip != null) {
                return clip;
            }
        }
        List<Track> list = data.getTracks();
        for (Track t : list) {
            // The main track was already searched above, so it is skipped here.
            if (t.getMainTrack()) {
                continue;
            }
            Clip clip = getClipByTrack(t, position, false, false);
            if (clip != null) {
                return clip;
            }
        }
        return null;
    }

    public static Clip getClipWithNearest(NonLinearEditingDataSource data, long position, boolean after) {
        List<Track> list = data.getTracks();
        Clip trackClip = null;
        Clip nearest = null;
        for (Track t : list) {
            // isLast takes the value of after. When after is true, each track offers the clip at
            // or before the position; when it is false, the clip at or after it.
            trackClip = getClipByTrack(t, position, true, after);

            if (trackClip == null) {
                continue;
            }
            if (nearest == null) {
                nearest = trackClip;

            } else {
                if (after) {
                    // With after true, the clip that ends latest is kept; ties keep the clip from
                    // the earlier track.
                    if (trackClip.getPosition() + trackClip.getTrimLength() <= nearest.getPosition() + nearest.getTrimLength()) {
                        continue;
                    }
                } else {
                    // With after false, the clip that starts earliest is kept; ties keep the clip
                    // from the earlier track.
                    if (trackClip.getPosition() >= nearest.getPosition()) {
                        continue;
                    }
                }
                nearest = trackClip;

            }
        }
        return nearest;
    }

    public static Clip getClipByTrack(Track track, long position, boolean isFilters, boolean isLast) {
        List<Clip> clips = track.getClip();
        if (clips == null || clips.isEmpty()) {
            return null;
        }
        Clip firstClip = clips.get(0);
        Clip lastClip = clips.get(clips.size() - 1);
        // A position before the first clip yields null unless the call wants the next clip,
        // meaning isFilters is true and isLast false. A position past the end of the last clip
        // yields null unless the call wants the previous clip, meaning isFilters and isLast are
        // both true.
        if ((position < firstClip.getPosition() && (!isFilters || isLast))
                || (position > lastClip.getPosition() + lastClip.getTrimLength() && (!isFilters || !isLast))) {
            return null;
        }
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            if (frameInRange(clip, position)) {
                return clip;
            }
            if (isFilters && isLast) {
                if (position < clip.getPosition()) {
                    // i is at least 1 here, because a position before the first clip already
                    // returned null in this mode; this returns the last clip that starts before
                    // the gap.
                    return clips.get(i - 1);
                } else if (i == clips.size() - 1) {
                    // A position after every clip's range falls back to the last clip.
                    return clip;
                }
            }
            if (!isLast && isFilters) {
                if (position < clip.getPosition()) {
                    // Returns the first clip that starts after the position.
                    return clip;
                }
            }
        }
        return null;
    }

    /** 判断帧是否在片段内*/
    public static boolean frameInRange(Clip clip, long position) {
        // A trimLength of 0 never matches, since the end bound then falls below the start.
        return position >= clip.getPosition() && position <= clip.getPosition() + clip.getTrimLength() - 1;
    }

    public static void addClip(final NonLinearEditingDataSource data, final Clip clip,
                               final int position, final int level) {
        // The arguments are passed to ClipLayoutParam in the order level, then position.
        data.addClip(clip, new ClipLayoutParam(level, position, ClipLayoutParam.LAYOUT_MODE_INSERT_BEFORE));
    }

}
