/*
 * Static helpers that add or swap a single effect clip built from a downloaded item, and ask a
 * player to preview a clip. addEffect creates a clip when no effect id is given; otherwise it
 * hands off to editEffect, which deletes the old effect clip and inserts a new one at the same
 * level and position. After a successful insert, both methods post a ClipEvent on LiveEventBus and
 * sync the edit manager. previewClip posts a PreviewClipEvent on the "preview_clip_play" channel.
 */
package app.edit.bottom;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.effect.EffectClip;

import app.download.history.HistoryItem;
import app.editor.clip.ClipEditManager;
import app.event.ClipEvent;
import app.util2.ColorUtils;

public final class EffectEditActions {

    /**
     * 如果当前未有特效clip，生成新的特效clip，
     * 否则替换之前的特效clip
     *
     * @param item 按下的素材
     * @return 处理的 effectMid
     */
    public static int addEffect(HistoryItem item, int effectMid) {
        // An id of 0 or below means no effect clip exists yet.
        if (effectMid <= 0) {
            ClipEditManager manager = ClipEditManager.getInstance();
            // The item's group name selects the clip, its second path is used as both effect name
            // and description, and its third path becomes the cover image.
            EffectClip effectClip = (EffectClip) manager.getClipFactory().createClip(item.getGroupName(), ClipType.TYPE_CLIP_EFFECT);
            String effectPath = item.getSecondPath();
            effectClip.setEffectName(effectPath);
            effectClip.setDes(effectPath);
            effectClip.setCoverImageUri(item.getThirdPath());
            effectClip.setTrimRange(new TimeRange(0, 150L));
            // Sync, undo entry and event happen only if addClip succeeds, yet the new clip's mid
            // is returned either way.
            if (manager.addClip(effectClip)) {
                manager.refreshAndSync();
                ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_add_effect));
                LiveEventBus.get(ClipEvent.class).post(new ClipEvent(effectClip, false));
            }
            return effectClip.getMid();
        }

        // Replacement done from here passes recordUndo false, so editEffect syncs without pushing
        // an undo entry.
        return editEffect(item, effectMid, false);
    }


    /**
     * 更新或者替换特效片段
     *
     * @param resource   特效资源
     * @param mid        需要修改的clip的mid
     * @param recordUndo 是否记录到undo stack
     * @return id
     */
    public static int editEffect(HistoryItem resource, int mid, boolean recordUndo) {
        // Returns 0 and changes nothing for a non-positive id, an unknown id, or a clip that is
        // not an effect.
        if (mid <= 0) {
            return 0;
        }
        final ClipEditManager manager = ClipEditManager.getInstance();
        Clip clip = manager.getDataSource().getClipBy(mid);
        if (clip == null) {
            return 0;
        }
        if (clip.type == ClipType.TYPE_CLIP_EFFECT) {
            // The old clip is deleted first; its level and position are read again below to place
            // the replacement in the same slot.
            manager.deleteClip(clip);
        } else {
            return 0;
        }

        EffectClip effectClip = (EffectClip) manager.getClipFactory().createClip(resource.getGroupName(), ClipType.TYPE_CLIP_EFFECT);
        String effectPath = resource.getSecondPath();
        effectClip.setEffectName(effectPath);
        effectClip.setTrimRange(new TimeRange(0, 150L));
        effectClip.setDes(effectPath);
        effectClip.setCoverImageUri(resource.getThirdPath());
        // The 6 is passed through as ClipLayoutParam's third argument unchanged.
        if (manager.addClipWithParam(effectClip, new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 6))) {
            // With undo, the order is undo entry, event, then refreshAndSync; without undo, the
            // event is posted and then syncWithoutUndo(true) runs.
            if (recordUndo) {
                ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.edit_operation_edit_edit));
                LiveEventBus.get(ClipEvent.class).post(new ClipEvent(effectClip, false));
                manager.refreshAndSync();
            } else {
                LiveEventBus.get(ClipEvent.class).post(new ClipEvent(effectClip, false));
                manager.syncWithoutUndo(true);
            }
        }
        return effectClip.getMid();
    }


    public static void previewClip(int clipId) {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = clipEditManager.getClipById(clipId);
        // An unknown id posts nothing.
        if (clip != null) {
            LiveEventBus.get("preview_clip_play").post(new PreviewClipEvent(clip));
        }
    }

}
