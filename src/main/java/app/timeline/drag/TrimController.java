/*
 * Applies a drag on a clip's trim handle to the timeline model. onRangeChanged takes the handle
 * side (0 for the start, anything else for the end) and an offset dx. It clamps dx so the trimmed
 * length stays at least 3, may check a track limit, and updates the clip's trim range. It then
 * adjusts neighbouring clips: on the main track, later clips shift and transitions are recomputed;
 * on other tracks, overlapped neighbours are shortened or collected for deletion. Collected clips
 * are deleted, then ClipEditManager refreshes and records an undo entry.
 */
package app.timeline.drag;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import app.logging2.Logger;
import app.editor.timeline.listener.ClipTrimListener;
import app.timeline.view.TimeLineAdapter;
import app.toast.ToastUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TrimController implements ClipTrimListener {

    /**
     * Supplies the selected clip's track and the full track list, and is told to redraw when a
     * trim clamps down to nothing.
     */
    public TimeLineAdapter timeline;

    public TrimController(TimeLineAdapter timeline) {
        this.timeline = timeline;
    }

    @Override
    public void onRangeChanged(int position, int clipState, int dx) {
        // clipState 为 0 时左裁，否则右裁

        if (dx == 0) return;

        // This event is tracked for every nonzero dx, even when a later guard returns early.
        TrackEventUtils.trackEvent("page_flow", "MainEdit_UI", "main_trim");
        final Track activeTrack = timeline.getSelectedClipTrack();
        if (activeTrack == null) {
            return;
        }

        final List<Clip> list = activeTrack.getClip();
        // An out-of-range position is ignored without redrawing.
        if (position < 0 || position >= list.size()) return;

        final Clip clip = list.get(position);
        if (clip == null) return;

        // Clips to delete are only collected here and removed after all positions are adjusted, so
        // the index-based loops over the track are not disturbed.
        final ArrayList<Clip> removeClips = new ArrayList<>(list.size());

        Logger.warn("1718", "trim type :" + clipState
                + " trim dx :" + dx
                + ", clip.position == " + clip.getPosition()
                + ", clip.start == " + clip.getStart()
                + ", clip.end == " + clip.getEnd());

        if (clipState == 0) {
            TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_startbar");

            // 左裁
            if (clip.getTrimLength() - dx < 3L) {
                // 剪切后片段长度太短
                dx = (int) (clip.getTrimLength() - 3L);
            }

            // dx is 0 once the clip is already at the minimum length, so only a redraw is
            // requested.
            if (dx == 0) {
                // 长度到临界值
                timeline.notifyChanged();
                return;
            }

            //检查轨道数量限制，超限则取消裁剪
            if (dx < 0 && clip.getLevel() != 50) {
                boolean canceled = checkTrackLimit(clip.getLevel(), clip.getPosition() + dx, clip.getPosition() + clip.getTrimLength(), clip.getType(), timeline.getTracks(), clip.getMid());
                if (canceled) {
                    return;
                }
            }
            //判断图片类型，还是需要同图片截断
            if (clip.isInfiniteLength()) {
                clip.getTrimRange().setEnd(clip.getEnd() - dx);
            } else {
                //其他类型片段裁剪
                clip.getTrimRange().setStart(clip.getStart() + dx);
                // A start pushed below zero is clamped, and dx drops by the overshoot: start 5
                // with dx -8 gives -3, so dx becomes -5 and the start 0.
                if (clip.getStart() < 0) {
                    dx = (int) (dx - clip.getStart());
                    clip.getTrimRange().setStart(0);
                }
            }

            if (activeTrack.getMainTrack()) {
                //当前裁剪片段为主轨道
                if (dx > 0) {
                    if (position > 0) {
                        Clip left = activeTrack.get(position - 1);
                        ClipEditManager.getInstance().updateTransitionRange(clip.getMid(), false, left, clip);
                    }

                    if (activeTrack.getClipCount() > (position + 1)) {
                        Clip right = activeTrack.get(position + 1);
                        ClipEditManager.getInstance().updateTransitionRange(clip.getMid(), true, clip, right);
                    }
                }

                //同步左起后所有片段的偏移
                for (int i = position + 1; i < activeTrack.getClipCount(); i++) {
                    Clip tClip = activeTrack.get(i);
                    tClip.setPosition(tClip.getPosition() - dx);
                }
            } else {

                //裁剪普通轨道片段
                clip.setPosition(clip.getPosition() + dx);
                if (dx < 0) {
                    // Walking left, clips starting at or after the new position are collected for
                    // deletion. The first clip starting earlier loses its overlap from its end (at
                    // 0 with length 20 and the clip now at 15, its end drops by 5), and the walk
                    // stops.
                    for (int i = position - 1; i >= 0; i--) {
                        Clip c = activeTrack.get(i);
                        //当前片段位置位于轨道中其他片段具/左的位置
                        if (clip.getPosition() > c.getPosition()) {
                            //左边片段一般不需要裁剪 只需要将多余的部分裁剪即可
                            int tempDx = (int) (c.getPosition() + c.getTrimLength() - clip.getPosition());
                            if (tempDx > 0) {
                                c.getTrimRange().setEnd(c.getEnd() - tempDx);
                            }

                            break;
                        }

                        removeClips.add(c);
                    }
                }
            }
        } else {
            TrackEventUtils.trackEvent("Clips_Data", "Clips_Feature", "clip_endbar");

            // 右裁
            if (clip.getTrimLength() + dx < 3L) {
                dx = (int) (3L - clip.getTrimLength());
            }

            if (dx == 0) {
                timeline.notifyChanged();
                return;
            }

            //检查轨道数量限制，超限则取消裁剪
            if (dx > 0 && clip.getLevel() != 50) {
                boolean canceled = checkTrackLimit(clip.getLevel(), clip.getPosition(), clip.getPosition() + clip.getTrimLength() + dx, clip.getType(), timeline.getTracks(), clip.getMid());
                if (canceled) {
                    return;
                }
            }
            clip.getTrimRange().setEnd(clip.getEnd() + dx);
            //不是图片类型真正裁剪的部分
            if (!clip.isInfiniteLength() && (clip.getTrimRange().getEnd() + 1) > clip.getLength()) {
                dx = (int) (dx - (clip.getTrimRange().getEnd() + 1 - clip.getLength()));
                clip.getTrimRange().setEnd(clip.getLength() - 1);
            }

            if (activeTrack.getMainTrack()) {
                //当前裁剪片段为主轨道

                if (dx < 0) {
                    if (position > 0) {
                        Clip left = activeTrack.get(position - 1);
                        ClipEditManager.getInstance().updateTransitionRange(clip.getMid(), false, left, clip);
                    }

                    if (activeTrack.getClipCount() > (position + 1)) {
                        Clip right = activeTrack.get(position + 1);
                        ClipEditManager.getInstance().updateTransitionRange(clip.getMid(), true, clip, right);
                    }
                }

                //右裁与左裁 偏移一致 需要加上dx
                for (int i = position + 1; i < activeTrack.getClipCount(); i++) {
                    Clip tClip = activeTrack.get(i);
                    tClip.setPosition(tClip.getPosition() + dx);
                }

            } else {
                //裁剪普通轨道片段

                //右裁
                if (dx > 0) {
                    if (position < activeTrack.getClipCount() - 1) {
                        for (int i = position + 1; i < activeTrack.getClipCount(); i++) {
                            Clip c = activeTrack.get(i);
                            //右边片段一般需要裁剪，如果不裁剪则删除
                            if ((clip.getPosition() + clip.getTrimLength()) >= (c.getPosition() + c.getTrimLength())) {
                                //当前片段将其他片段全部覆盖
                                removeClips.add(c);
                            } else {
                                //需要裁剪 将出去的部分裁剪
                                int tempDx = (int) (clip.getPosition() + clip.getTrimLength() - c.getPosition());
                                if (tempDx > 0) {
                                    if (c.isInfiniteLength()) {
                                        c.setTrimRange(new TimeRange(0, c.getEnd() - tempDx));
                                    } else {
                                        c.setTrimRange(new TimeRange(c.getStart() + tempDx, c.getEnd()));
                                    }

                                    //将该片段移到当前片段末尾
                                    c.setPosition(clip.getPosition() + clip.getTrimLength());
                                }

                                //遇到需要裁剪的片段 不在向后遍历查找
                                break;
                            }
                        }
                    }
                }
            }
        }

        Logger.warn("1718", "remove size == " + removeClips.size()
                + " , end clip.position == " + clip.getPosition()
                + ",  clip.start == " + clip.getStart()
                + ", clip.end == " + clip.getEnd());

        //已经全部裁剪完毕移除片段
        for (Clip c : removeClips) {
            //从轨道中移除片段
            ClipEditManager.getInstance().deleteClip(c);
        }
        // The refresh runs after the deletions, so the synced state already excludes removed
        // clips; the undo entry is pushed last.
        ClipEditManager.getInstance().refreshAndSync();
        String string = ColorUtils.getString(R.string.edit_operation_edit_cut_edit);
        ClipEditManager.getInstance().pushUndoAction(string);
    }

    /**
     * 检查轨道限制
     *
     * @param trackLevel 轨道层级
     * @param start      片段开始位置
     * @param end        片段结束位置
     * @param clipType   片段的类型
     * @param tracks     所有轨道
     * @param clipMid    片段mid
     * @return 是否取消裁剪
     */
    public final boolean checkTrackLimit(int trackLevel, long start, long end, int clipType, List<Track> tracks, int clipMid) {
        // When the limit is reached, a toast is always shown. Unlocked users get a different
        // message and the trim goes ahead (false); others have it cancelled (true). Below the
        // limit there is no toast.
        boolean flag = ClipEditManager.getInstance().isTrackLimitReached(trackLevel, start, end, clipType, tracks, clipMid);
        if (flag) {
            if (DownloadStateManager.getInstance().isUnlocked()) {
                ToastUtils.showReplacing(AppContext.getInstance().getContext(), R.string.trim_clip_track_limit_max_vip);
                return false;
            }
            ToastUtils.showReplacing(AppContext.getInstance().getContext(), R.string.trim_clip_track_limit_max);
            return true;
        }
        return false;
    }
}
