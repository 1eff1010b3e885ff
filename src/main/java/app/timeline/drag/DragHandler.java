/*
 * Applies the result of a clip drag to the editing model. onClipDrag guards the drag, deletes a
 * main-track clip dropped inside bounds, clamps the offset, resolves the target level and
 * dispatches to one of three moves: within the same track, into the main track, or into another
 * track. The main track is kept gap-free by repacking clips end to end. Other tracks settle
 * overlaps by trimming, splitting or deleting the clips under the dropped one. Each move ends with
 * a ClipEditManager refresh, and onClipDrag then records a single undo step.
 */
package app.timeline.drag;

import android.graphics.Rect;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.ClipEditHelper;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import app.event.ClipEvent;
import app.logging2.Logger;
import app.timeline.callback.ClipDragListener;
import app.timeline.view.ClipView;
import app.timeline.view.TimeLineAdapter;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class DragHandler implements ClipDragListener {

    /**
     * Supplies tracks and redraws; notifyChanged snaps the view back when a drag changes nothing.
     */
    public TimeLineAdapter timeline;
    /**
     * Uses the same coordinates as the drop x and y; a main-track clip dropped inside it is
     * deleted.
     */
    public Rect bounds;

    public DragHandler(TimeLineAdapter timeline, Rect bounds) {
        this.timeline = timeline;
        this.bounds = bounds;
    }

    @Override
    public void onClipDrag(ClipView clipView, int fromUiLevel, int toUiLevel, int offset, int x,
            int y) {
        if (clipView.getClip() == null) {
            return;
        }
        TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_clip_longpress");
        if (clipView.getClip().getLevel() == NonLinearEditingDataSource.MAIN_LEVEL) {
            TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_longpress");
        }

        int level = clipView.getClip().getLevel();
        // The last main-track clip can be neither moved nor deleted. Dropping it inside bounds
        // shows a toast, and in every case the view redraws it in its old place.
        if (level == NonLinearEditingDataSource.MAIN_LEVEL && timeline.getMainTrack().getClipCount() <= 1) {
            if (containsPoint(x, y)) {
                ToastUtils.showShort(AppContext.getInstance().getAppContext(),
                        R.string.delete_clip_failed_cause_at_least_one);
            }
            Logger.debug("1718,drag", "主轨道只有一个clip,打回");
            timeline.notifyChanged();
            return;
        }

        // Deletes the clip instead of moving it; deleteClip records its own undo step.
        if (level == NonLinearEditingDataSource.MAIN_LEVEL && containsPoint(x, y)) {
            deleteClip(clipView);
            return;
        }
        int position = (int) clipView.getClip().getPosition();
        Track track = timeline.getTrack(level);
        // Only clips off the main track are clamped so they cannot start before zero; for example,
        // position 300 with offset -500 becomes offset -300 and lands at 0.
        if (level != NonLinearEditingDataSource.MAIN_LEVEL) {
            offset = Math.max(offset, -position);
        }
        Logger.debug("1718,drag", "onClipDragEnd() newOffset->" + offset + ", newPosition->" + (position
                + offset));
        // -2: no target level given, take the level for the track's type
        if (toUiLevel == -2) {
            // Without a source track, no new track is created and nothing moves.
            if (track == null) {
                return;
            }
            toUiLevel = timeline.createNewBottomTrack(track.getTrackType());
        }

        if (toUiLevel == level) {
            disposeSameLevelMove(toUiLevel, fromUiLevel, offset);
        } else if (toUiLevel == NonLinearEditingDataSource.MAIN_LEVEL) {
            disposeAfterMainMove(level, fromUiLevel, toUiLevel, offset);
        } else {
            disposeAfterOtherMove(level, fromUiLevel, toUiLevel, offset);
        }

        ClipEditManager.getInstance()
                .pushUndoAction(ColorUtils.getString(R.string.edit_operation_move));
    }

    public final void disposeAfterOtherMove(int level, int fromPos, int toUiLevel, int offset) {
        Logger.debug("1718,drag", "disposeAfterWithOtherMove");
        Track newTrack = timeline.getTrack(toUiLevel);
        Track track = timeline.getTrack(level);
        Clip c = track.get(fromPos);
        int newPos = (int) (c.getPosition() + offset);
        int endPos = (int) (c.getPosition() + offset + c.getTrimLength());

        List<Clip> clip = newTrack.getClip();
        if (ClipEditHelper.isClipCover(newPos, endPos, clip) >= 0) {
            return;
        }

        // Both checks run before any clip changes, so a rejected drop leaves the model untouched.
        if (isTrackLimitReached(toUiLevel, newPos, endPos, c.getType(), timeline.getTracks(), c.getMid())) {
            return;
        }

        List<Clip> clipWillRemove = new ArrayList<>();
        List<Clip> clipWillAdd = new ArrayList<>();
        for (int i = 0; i < clip.size(); i++) {
            Clip curClip = clip.get(i);

            // Tests whether the spans [newPos, endPos) and [start, start + length) intersect. The
            // scan ends when adjustOverlappingClip returns false, which happens once the dropped
            // clip ends inside the current clip.
            if (endPos > curClip.getPosition() && newPos < curClip.getPosition() + curClip.getTrimLength()) {
                Logger.debug("1718,drag", "i == " + i + ",curClip.postition == "
                        + curClip.getPosition() + ", curClip.endPos == "
                        + (curClip.getPosition() + curClip.getTrimLength()));
                // Must run before c.setPosition below, because it rebuilds the drop span from c's
                // current position plus offset.
                if (!adjustOverlappingClip(curClip, c, offset, clipWillRemove, clipWillAdd)) {
                    break;
                }
            }
        }
        int newTrackLevel = newTrack.getLevel();

        // The source track is about to become empty, so its level is reserved with the data
        // source.
        if (track.getClipCount() == 1) {
            ClipEditManager.getInstance().getDataSource().addReservedEmptyTrackLevel(level);
        }
        // Also depends on c's old position, which is where the following main-track clips are
        // packed from.
        shiftTrailingClips(level, c, fromPos);

        c.setPosition(newPos);
        c.setLevel(newTrackLevel);
        c.setUiLevel(newTrackLevel);

        // A media clip takes the mute state of the track it lands on.
        if (c instanceof MediaClip) {
            ((MediaClip) c).setMute(newTrack.getMute());
        }

        Logger.debug("1718,drag",
                "newPos == " + newPos + ", newTrackLevel == " + toUiLevel + ", level == " + c.getLevel());
        // Split-off tails are added and fully covered clips deleted only after c has moved.
        for (Clip ccc : clipWillAdd) {
            ClipLayoutParam param = new ClipLayoutParam(toUiLevel, ccc.getPosition(), 0);
            ClipEditManager.getInstance().addClipWithParam(ccc, param);
        }

        for (Clip ccc : clipWillRemove) {
            ClipEditManager.getInstance().deleteClip(ccc);
        }
        ClipEditManager.getInstance().getDataSource().computerVirtualTracks();
        ClipEditManager.getInstance().refreshAndSync();
    }

    public final void disposeSameLevelMove(int toUiLevel, int fromPos, int offset) {
        Logger.debug("1718,drag", "disposeSameLevelMove");
        // A zero offset changes nothing, so the view is only redrawn.
        if (offset == 0) {
            timeline.notifyChanged();
            return;
        }

        Track track = timeline.getTrack(toUiLevel);
        // Main-track drags reorder clips by whole slots, while drags on other tracks move by exact
        // position.
        if (track.getMainTrack()) {
            disposeSameLevelMainDrag(track, offset, fromPos);
        } else {
            disposeSameLevelOtherDrag(track, offset, fromPos, toUiLevel);
        }
    }



    /**
     * Main-track clips sit end to end, so the drag becomes a number of slots, and the clips passed
     * over shift to fill the gap.
     */
    public final void disposeSameLevelMainDrag(Track track, int offset, int fromPos) {
        Logger.debug("1718,drag", "disposeSameLevelWidthMainDrag");
        Clip c = track.get(fromPos);
        int position = (int) c.getPosition();
        int unitWidth = AppContext.getInstance().getUnitWidth();
        if (offset > 0) {
            // Rounds the offset to whole unit widths and subtracts one. With unitWidth 100, offset
            // 260 gives (260 + 50) / 100 - 1 = 2 slots, while offset 140 gives 0, which only
            // redraws.
            int num = (offset + (unitWidth >> 1)) / unitWidth - 1;
            if (num == 0) {
                timeline.notifyChanged();
                return;
            }
            // Clamped so the move never goes past the last clip.
            if ((fromPos + num) >= track.getClipCount()) {
                num = track.getClipCount() - fromPos - 1;
            }
            // Each following clip slides to where the previous one ended, starting from c's old
            // start, and position ends as c's new start. For example, with A(0, length 100),
            // B(100, 50) and C(150, 80), dragging A by 2 moves B to 0, C to 50 and A to 130.
            for (int i = fromPos + 1; i <= fromPos + num; i++) {
                Clip cli = track.get(i);
                cli.setPosition(position);
                position = (int) (position + cli.getTrimLength());
            }
            // The clip that now follows c has its transitions removed.
            if ((fromPos + num + 1) < track.getClipCount()) {
                Clip cli = track.get(fromPos + num + 1);
                if (cli != null) {
                    timeline.removeTransitions(cli.getMid(), false);
                }
            }
        } else {
            // Uses the same rounding as above, applied to the size of a backward drag.
            int num = (Math.abs(offset) + (unitWidth >> 1)) / unitWidth - 1;
            if (num == 0) {
                timeline.notifyChanged();
                return;
            }

            // Clamped so the move never goes before the first clip.
            if (fromPos - num < 0) {
                num = fromPos;
            }

            // Each preceding clip moves later by c's length, and position tracks the earliest
            // one's old start, which c then takes. For example, with A(0, 100), B(100, 50) and
            // C(150, 80), dragging C back by 2 moves B to 180, A to 80 and C to 0.
            for (int i = fromPos - 1; i >= fromPos - num; i--) {

                Clip cli = track.get(i);
                position = (int) (cli.getPosition());
                cli.setPosition(cli.getPosition() + c.getTrimLength());
            }
            if ((fromPos - num - 1) >= 0) {
                Clip cli = track.get(fromPos - num - 1);
                if (cli != null)
                    timeline.removeTransitions(cli.getMid(), true);
            }
        }
        // Also catches clamping to zero slots, such as dragging the first clip backward or the
        // last clip forward.
        if (position == c.getPosition()) {
            timeline.notifyChanged();
            return;
        }
        c.setPosition(position);
        timeline.removeTransitions(c.getMid(), true);
        timeline.removeTransitions(c.getMid(), false);
        // Reorders the track after the positions have changed.
        track.sortClip();
        ClipEditManager.getInstance().refreshAndSync();
        LiveEventBus.get(ClipEvent.class).post(new ClipEvent(c, true));
    }

    public final void disposeSameLevelOtherDrag(Track track, int offset, int fromPos, int toUiLevel) {
        Logger.debug("1718,drag", "disposeSameLevelWidthOtherDrag");
        Clip c = track.get(fromPos);
        int pos = (int) (c.getPosition() + offset);
        long newPos = pos;
        int endPos = (int) (c.getTrimLength() + newPos);

        // Works on a copy without the dragged clip, so neither the cover check nor the overlap
        // scan tests it against itself.
        List<Clip> clip = new ArrayList<>(track.getClip());
        clip.remove(fromPos);
        if (ClipEditHelper.isClipCover(newPos, endPos, clip) >= 0) {
            return;
        }

        if (isTrackLimitReached(toUiLevel, newPos, endPos, c.getType(), timeline.getTracks(),
                c.getMid())) {
            return;
        }

        List<Clip> clipWillRemove = new ArrayList<>();
        List<Clip> clipWillAdd = new ArrayList<>();
        Logger.debug("1718,drag", "newPos == " + pos + ", endPos == " + endPos);
        for (int i = 0; i < clip.size(); i++) {
            Clip curClip = clip.get(i);

            if (endPos > curClip.getPosition() && newPos < curClip.getPosition() + curClip.getTrimLength()) {
                Logger.debug("1718,drag", "i == " + i + ",curClip.postition == "
                        + curClip.getPosition() + ", curClip.endPos == "
                        + (curClip.getPosition() + curClip.getTrimLength()));
                if (!adjustOverlappingClip(curClip, c, offset, clipWillRemove, clipWillAdd)) {
                    break;
                }
            }
        }

        // Set only after the overlap scan, which reads c's old position.
        c.setPosition(newPos);

        Logger.debug("1718,drag", "newPos == " + pos);
        for (Clip ccc : clipWillAdd) {
            ClipLayoutParam param = new ClipLayoutParam(toUiLevel, ccc.getPosition(), 0);
            ClipEditManager.getInstance().addClipWithParam(ccc, param);
        }

        for (Clip ccc : clipWillRemove) {
            ClipEditManager.getInstance().deleteClip(ccc);

        }
        track.sortClip();
        ClipEditManager.getInstance().refreshAndSync();
    }

    /**
     * 将片段移动到其他高度轨道
     */
    public final void disposeAfterMainMove(int level, int fromPos, int toUiLevel, int offset) {
        // Places the clip between whole main-track clips rather than at the raw drop point, then
        // shifts the later clips along.
        Logger.debug("1718,drag", "disposeAfterWithMainMove");

        Track newTrack = timeline.getTrack(toUiLevel);
        Track track = timeline.getTrack(level);
        Clip c = track.get(fromPos);
        int newPos = (int) (c.getPosition() + offset);

        List<Clip> clip = newTrack.getClip();
        for (int i = 0; i < clip.size(); i++) {
            Clip curClip = clip.get(i);
            Logger.debug("1718,drag", "i == " + i + ", cli[p.pos == " + curClip.getPosition() + ", length == "
                    + curClip.getTrimLength());
            //此循环找到需要插入的位置
            if (curClip.getPosition() + curClip.getTrimLength() >= newPos) {
                // Compares midpoints. If the found clip's midpoint comes before the dragged
                // clip's, c goes after it; otherwise c goes before it, and i steps back so the
                // found clip is shifted too. For example, with X(0, 100), Y(100, 100) and c of
                // length 60 dropped at 90: X ends at 100, which is at least 90, and 50 < 90 + 30,
                // so c goes to 100 and Y moves to 160.
                if (curClip.getPosition() + curClip.getTrimLength() / 2
                        < newPos + c.getTrimLength() / 2) {
                    newPos = (int) (curClip.getPosition() + curClip.getTrimLength());
                    timeline.removeTransitions(curClip.getMid(), true);
                } else {
                    newPos = (int) curClip.getPosition();
                    i--;
                    timeline.removeTransitions(curClip.getMid(), false);
                }
                // Packs the later clips end to end after c.
                int nextPos = (int) (newPos + c.getTrimLength());
                for (int k = i + 1; k < clip.size(); k++) {
                    Clip cc = clip.get(k);
                    cc.setPosition(nextPos);
                    nextPos = (int) (nextPos + cc.getTrimLength());
                }
                break;
            }
            Logger.debug("1718,drag", "i == " + i + ", pass");
            // When no clip reaches the drop point, c is appended after the last clip; on an empty
            // track, newPos stays where it was dropped.
            if (i == clip.size() - 1) {
                newPos = (int) (curClip.getPosition() + curClip.getTrimLength());
            }
        }

        c.setPosition(newPos);
        c.setLevel(newTrack.getLevel());
        c.setUiLevel(newTrack.getLevel());

        if (c instanceof MediaClip) {
            ((MediaClip) c).setMute(newTrack.getMute());
        }

        ClipEditManager.getInstance().getDataSource().computerVirtualTracks();
        ClipEditManager.getInstance().refreshAndSync();
    }

    /**
     * 轨道数量达到上限时提示，返回是否拦截本次拖动
     */
    public final boolean isTrackLimitReached(int uiLevel, long newPos, long endPos, int type, List<Track> tracks,
            int mid) {
        // When the user is unlocked, the limit toast still shows but the drag goes ahead (false).
        // Otherwise the drag is blocked (true).
        if (ClipEditManager.getInstance()
                .isTrackLimitReached(uiLevel, newPos, endPos, type, tracks, mid)) {
            if (DownloadStateManager.getInstance().isUnlocked()) {
                ToastUtils.showReplacing(AppContext.getInstance().getCurrentContext(),
                        R.string.drag_clip_track_limit_max_vip);
                return false;
            }
            ToastUtils.showReplacing(AppContext.getInstance().getCurrentContext(),
                    R.string.drag_clip_track_limit_max);
            return true;
        }
        return false;
    }

    /**
     * Acts on the main track only: clears the clip's filter, packs the clips after fromPos from
     * c's current start to close its gap, and drops c's transitions. Call it before c's position
     * changes.
     */
    public final void shiftTrailingClips(int level, Clip c, int fromPos) {
        Track track = timeline.getTrack(level);
        if (track.getMainTrack()) {
            if (c instanceof IMediaClip) {
                ((IMediaClip) c).setFilter(null);
            }
            int position = (int) c.getPosition();
            for (int i = fromPos + 1; i < track.getClipCount(); i++) {
                track.get(i).setPosition(position);
                position = (int) (position + track.get(i).getTrimLength());
            }
            timeline.removeTransitions(c.getMid(), true);
            timeline.removeTransitions(c.getMid(), false);
        }
    }

    /**
     * @param curClip      拖拽范围内各个clip
     * @param c            要移动的clip
     * @param offset       前移，后移
     * @param ccc          要删除的clip集合
     * @param clipWillAdd1 要添加新截取后的clip集合
     * @return true 时继续处理后续clip
     */
    public final boolean adjustOverlappingClip(Clip curClip, Clip c, int offset, List<Clip> ccc,
            List<Clip> clipWillAdd1) {
        // Rebuilds the drop span from c's position, which has not been changed yet.
        int newPos = (int) (c.getPosition() + offset);

        int endPos = (int) (newPos + c.getTrimLength());
        //拖拽范围内的clip长度 超出被拖动 clip 的显示尾部
        long space = endPos - curClip.getPosition() - curClip.getTrimLength();
        Logger.debug("1718,drag", "space == " + space + ", curClip.getPosition() == "
                + curClip.getPosition());
        // space is how far c's drop end passes curClip's end: positive means c runs past it, zero
        // means both end together, negative means c ends inside it.
        if (space > 0) {
            //拖拽范围内的clip 起始位置 在被拖动 clip 的显示头部之后,缩减尾部
            if (newPos > curClip.getPosition()) {
                // newPos - curClip.getPosition() - 1，缩减结束位置，
                curClip.getTrimRange()
                        .setEnd(newPos - curClip.getPosition() - 1 + curClip.getStart());
            } else {
                //整个被覆盖
                ccc.add(curClip);
            }
            // Trim ranges are inclusive source offsets: a clip at 100 with source start 0, cut at
            // newPos 150, keeps 0..49. Returning true keeps the scan going, because c runs past
            // this clip.
            return true;
        }

        // Here c starts inside curClip and ends before curClip does, so curClip keeps its head up
        // to newPos and a copy takes the tail from endPos. For example, with curClip at 0, length
        // 300 and source start 0, and c over 100..200: space is -100, the copy starts at source
        // 200 and position 200, and curClip ends at source 99.
        if (newPos > curClip.getPosition()) {
            if (space != 0) {
                Clip clone = ClipEditManager.getInstance().getClipFactory().copyClip(curClip);
                clone.getTrimRange().setStart(endPos - curClip.getPosition() + curClip.getStart());
                // An infinite-length copy gets the range 0..-space-1, which is length 100 in the
                // example above.
                if (curClip.isInfiniteLength()) {
                    clone.setTrimRange(new TimeRange(0, -space - 1));
                }
                clone.setPosition(endPos);
                clipWillAdd1.add(clone);
            }
            curClip.getTrimRange().setEnd(newPos - curClip.getPosition() - 1 + curClip.getStart());
        } else {
            // Here c starts at or before curClip. If both end together, curClip is fully covered;
            // otherwise its head is cut and it now starts at endPos.
            if (space == 0) {
                ccc.add(curClip);
            } else {
                curClip.getTrimRange().setStart(endPos - curClip.getPosition() + curClip.getStart());
                if (curClip.isInfiniteLength()) {
                    curClip.setTrimRange(new TimeRange(0, curClip.getTrimLength() - 1));
                }
                curClip.setPosition(endPos);
            }
        }

        // c ends within this clip, so callers stop scanning.
        return false;
    }

    /**
     * On success it records an undo step and refreshes; otherwise it shows the at-least-one-clip
     * toast.
     */
    public final void deleteClip(ClipView clipView) {
        if (ClipEditManager.getInstance().deleteClip(clipView.getClip())) {
            ClipEditManager.getInstance()
                    .pushUndoAction(ColorUtils.getString(R.string.edit_operation_remove_clip));
            ClipEditManager.getInstance().refreshAndSync();
        } else {
            ToastUtils.showShort(AppContext.getInstance().getCurrentContext(),
                    R.string.delete_clip_failed_cause_at_least_one);
        }
    }

    public final boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }
}
