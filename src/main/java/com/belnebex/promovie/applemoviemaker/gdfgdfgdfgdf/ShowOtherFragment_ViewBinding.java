/*
 * Connects ShowOtherFragment to its layout through ButterKnife's Unbinder. The constructor finds
 * the color and sample RecyclerViews by id in the source view and assigns them to the fragment's
 * fields. unbind clears both fields and the stored target.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class ShowOtherFragment_ViewBinding implements Unbinder {
    public ShowOtherFragment target;

    public ShowOtherFragment_ViewBinding(ShowOtherFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the layout lacks either id or the view is not a
        // RecyclerView.
        target.rv_resource_color = Utils.findRequiredViewAsType(source, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
        target.rv_resource_sample = Utils.findRequiredViewAsType(source, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowOtherFragment target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rv_resource_color = null;
        target.rv_resource_sample = null;
    }
}
