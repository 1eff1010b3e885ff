/*
 * Butter Knife binding that sets the position dialog's touch strip and routes apply-all clicks to
 * onClickEvent, undoing both on unbind.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.position;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class BottomPosistionDialog_ViewBinding implements Unbinder {
    public BottomPosistionDialog target;

    /**
     * Held so unbind can detach its click listener.
     */
    public View applyAllButton;

    public BottomPosistionDialog_ViewBinding(BottomPosistionDialog target, View source) {
        this.target = target;

        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
        // The description names the method that needs this view, so a missing id reports which
        // handler failed to bind.
        applyAllButton = Utils.findRequiredView(source, R.id.btn_adjust_apply_all, "method 'onClickEvent'");
        // Debouncing drops repeated clicks arriving in quick succession, so apply-all is not run
        // twice by one double tap.
        applyAllButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickEvent(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        BottomPosistionDialog target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view_bottom_adjust = null;

        // The listener is removed before the reference is dropped so the button no longer calls
        // into the dialog.
        applyAllButton.setOnClickListener(null);
        applyAllButton = null;
    }
}
