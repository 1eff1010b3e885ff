/*
 * Binds the blending dialog's seek bar and value label from the inflated layout and wires the
 * tvApplyToAll view to target.applyBlendingToAll. findRequiredView fails at bind time if the
 * layout lacks one of these ids. unbind nulls target before clearing anything, so it may run only
 * once; a second call throws. It then clears the two fields and detaches the click listener.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.blending;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.CalibrationSeekBar;

public class BottomBlendingDialog_ViewBinding implements Unbinder {

    public BottomBlendingDialog target;

    public BottomBlendingDialog_ViewBinding(BottomBlendingDialog target, View source) {
        this.target = target;
        target.seekBar = Utils.findRequiredViewAsType(source,
                R.id.seekBar, "field 'seekBar'", CalibrationSeekBar.class);
        target.tvValue = Utils.findRequiredViewAsType(source,
                R.id.tvValue, "field 'tvValue'", TextView.class);

        View view;
        view = Utils.findRequiredView(source,
                R.id.tvApplyToAll, "method 'applyBlendingToAll'");
        // Kept in a field so unbind can detach the listener later.
        applyToAllView = view;
        // ButterKnife's debouncing listener stops a burst of rapid taps from calling
        // applyBlendingToAll several times.
        DebouncingOnClickListener butterKnifeClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.applyBlendingToAll();
            }
        };
        view.setOnClickListener(butterKnifeClickListener);
    }

    @Override
    public void unbind() {
        BottomBlendingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBar = null;
        target.tvValue = null;

        // The anonymous listener captures the dialog, so detaching it drops that last reference
        // held through the view.
        applyToAllView.setOnClickListener(null);
        applyToAllView = null;
    }

    public View applyToAllView;
}
