/*
 * Bottom dialog that holds a position value and a clip type and reports changes to a listener. Its
 * apply-all button walks every clip in the editor's data source, hands each clip whose type equals
 * clipType to listener.onClipChanged, refreshes the editor, posts an IdNameEvent and records an
 * undo step. setPositionAndType should be called before use, because clipType is the filter for
 * apply-all and defaults to 0.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.position;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;

import app.event.IdNameEvent;
import app.base.AppContextProvider;
import app.dialog2.BaseBottomDialog;
import app.editor.clip.ClipEditManager;
import app.util.StorageUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.List;

public class BottomPosistionDialog extends BaseBottomDialog {

    public View view_bottom_adjust;

    public OnPositionChangeListener listener;

    public int position;

    public int clipType;

    /**
     * onPositionChanged carries the new position; onClipChanged is called once per matching clip
     * during apply-all.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(int position, int clipType);
        void onClipChanged(int clipType, Clip clip);
    }

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    public void setPositionAndType(int position, int clipType) {
        this.position = position;
        this.clipType = clipType;
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_position;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getDialogHeight() {
        // A fixed 72dp on that device model; otherwise screen height minus the 69dp bottom margin.
        if ("SM-N950U".equals(StorageUtils.getModel())) {
            return ScreenUtils.dpToPx(requireContext(), 72);
        }
        return ScreenUtils.getScreenHeight(AppContextProvider.getContext()) - getBottomMargin();
    }

    @Override
    public int getBottomMargin() {
        return ScreenUtils.dpToPx(requireContext(), 69);
    }

    @Override
    public void initViews(View view) {
        // Forwards touches on the strip to the host Activity without consuming them.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(motionEvent);
                }
                return false;
            }
        });
    }

    /**
     * Only the apply-all id is handled. The order is: change the clips, announce with icon and
     * label, then push an undo step under the same label.
     */
    public void onClickEvent(View v) {
        if (v.getId() == R.id.btn_adjust_apply_all) {
            applyToAllClips();
            LiveEventBus.get(IdNameEvent.class).post(new IdNameEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
            ClipEditManager.getInstance().pushUndoAction(ColorUtils.getString(R.string.apply_to_all));
        }
    }

    /**
     * An empty list returns before the refresh. Null clips and clips of another type are skipped;
     * without a listener the loop changes nothing but the refresh still runs.
     */
    public final void applyToAllClips() {
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        if (clips.isEmpty()) {
            return;
        }
        for (Clip c : clips) {
            if (c == null) continue;
            if (c.getType() != clipType) continue;
            if (listener != null) {
                listener.onClipChanged(clipType, c);
            }
        }
        // One refresh after the loop instead of one per clip.
        ClipEditManager.getInstance().refreshAndSyncNle(false);
    }

    /**
     * Ignored entirely, position included, when the view is not created. With posUpAnddown true
     * the position is stored but the listener is not told.
     */
    public void onPositionChanged(int position, boolean posUpAnddown) {
        if (getView() == null) return;
        this.position = position;
        if (listener != null&&!posUpAnddown) {
            listener.onPositionChanged(this.position, clipType);
        }
    }

    /**
     * Taps outside the sheet do not dismiss it.
     */
    @Override
    public boolean isCancelableOnTouchOutside() {
        return false;
    }
}
