/*
 * Butter Knife binding that fills the color dialog's list and touch-strip fields from the inflated
 * view and clears them again on unbind.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.text.color;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class BottomColorDialog_ViewBinding implements Unbinder {
    public BottomColorDialog target;

    public BottomColorDialog_ViewBinding(BottomColorDialog target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a RecyclerView, so a layout change
        // fails at bind time.
        target.mBackGrounds = Utils.findRequiredViewAsType(source, R.id.pop_text_color_list, "field 'mBackGrounds'", RecyclerView.class);
        target.view_bottom_adjust = Utils.findRequiredView(source, R.id.view_bottom_adjust, "field 'view_bottom_adjust'");
    }

    @Override
    public void unbind() {
        BottomColorDialog target = this.target;
        // Unbind may run once per binding; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackGrounds = null;
        target.view_bottom_adjust = null;
    }
}
