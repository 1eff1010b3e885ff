/*
 * Looks up ten views of the fade dialog by id and assigns them to its public fields: the two row
 * titles, both seek bars, the min and max labels of each bar and the two moving value labels.
 * findRequiredViewAsType is used for every field, so a layout missing an id, or holding a
 * different view type, fails here at bind time instead of leaving a field null. No click listeners
 * are set, because the dialog registers its own seek bar listener in initViews.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.clip.fade;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class ClipFadeBottomDialog_ViewBinding implements Unbinder {

    public ClipFadeBottomDialog target;

    public ClipFadeBottomDialog_ViewBinding(ClipFadeBottomDialog target, View source) {
        this.target = target;
        target.tvFadeIn = Utils.findRequiredViewAsType(source,
                R.id.tvFadeIn, "field 'tvFadeIn'", TextView.class);
        target.tvFadeOut = Utils.findRequiredViewAsType(source,
                R.id.tvFadeOut, "field 'tvFadeOut'", TextView.class);
        target.seekBarFadeIn = Utils.findRequiredViewAsType(source,
                R.id.seekBarFadeIn, "field 'seekBarFadeIn'", CalibrationSeekBar.class);
        target.seekBarFadeOut = Utils.findRequiredViewAsType(source,
                R.id.seekBarFadeOut, "field 'seekBarFadeOut'", CalibrationSeekBar.class);
        target.tvMinFadeInValue = Utils.findRequiredViewAsType(source,
                R.id.tvMinFadeInValue, "field 'tvMinFadeInValue'", TextView.class);
        target.tvMaxFadeInValue = Utils.findRequiredViewAsType(source,
                R.id.tvMaxFadeInValue, "field 'tvMaxFadeInValue'", TextView.class);
        target.tvMinFadeOutValue = Utils.findRequiredViewAsType(source,
                R.id.tvMinFadeOutValue, "field 'tvMinFadeOutValue'", TextView.class);
        target.tvMaxFadeOutValue = Utils.findRequiredViewAsType(source,
                R.id.tvMaxFadeOutValue, "field 'tvMaxFadeOutValue'", TextView.class);
        target.tvFadeInValue = Utils.findRequiredViewAsType(source,
                R.id.tvFadeInValue, "field 'tvFadeInValue'", TextView.class);
        target.tvFadeOutValue = Utils.findRequiredViewAsType(source,
                R.id.tvFadeOutValue, "field 'tvFadeOutValue'", TextView.class);
    }

    @Override
    public void unbind() {
        ClipFadeBottomDialog target = this.target;
        // target is cleared before the fields, so a repeated unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, the dialog's fields are null; the posted width task and
        // initData check for null because of this.
        target.tvFadeIn = null;
        target.tvFadeOut = null;
        target.seekBarFadeIn = null;
        target.seekBarFadeOut = null;
        target.tvMinFadeInValue = null;
        target.tvMaxFadeInValue = null;
        target.tvMinFadeOutValue = null;
        target.tvMaxFadeOutValue = null;
        target.tvFadeInValue = null;
        target.tvFadeOutValue = null;
    }
}
