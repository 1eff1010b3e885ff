/*
 * Butter Knife binding that fills the shadow dialog's list, label, seek bar, container and
 * touch-strip fields from the inflated view and nulls them on unbind. Every lookup is required and
 * typed, so a missing id or wrong view class throws while binding rather than later in initViews.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.shadow;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class BottomShadowDialog_ViewBinding implements Unbinder {
    public BottomShadowDialog target;

    public BottomShadowDialog_ViewBinding(BottomShadowDialog target, View source) {
        this.target = target;

        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_shadow_list, "field 'mBackGrounds'", RecyclerView.class);
        target.mTVShadownum = Utils.findRequiredViewAsType(source, R.id.tv_shadow_num, "field 'mTVShadownum'", TextView.class);
        // Must be the custom CalibrationSeekBar, since setupSeekBar calls setCalibrationProgresses
        // on it.
        target.mSBShadowValue = Utils.findRequiredViewAsType(source, R.id.sb_shadow_value, "field 'mSBShadowValue'", CalibrationSeekBar.class);
        // This container receives the touches that setupTouchForwarding moves onto the seek bar.
        target.mClProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'mClProgress'", ConstraintLayout.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        BottomShadowDialog target = this.target;
        // Unbind may run once per binding; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackGrounds = null;
        target.mTVShadownum = null;
        target.mSBShadowValue = null;
        target.mClProgress = null;
        target.view_bottom_adjust = null;
    }
}
