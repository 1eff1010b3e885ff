/*
 * Binds the rv_resource RecyclerView in the source view to ShowResourceFragment.rvShowResource
 * through ButterKnife's Unbinder. unbind clears that field and the stored target, and it throws if
 * the bindings were already cleared.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class ShowResourceFragment_ViewBinding implements Unbinder {
    public ShowResourceFragment target;

    public ShowResourceFragment_ViewBinding(ShowResourceFragment target, View source) {
        this.target = target;

        // Fails if rv_resource is absent or not a RecyclerView.
        target.rvShowResource = Utils.findRequiredViewAsType(source, R.id.rv_resource, "field 'rvShowResource'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowResourceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvShowResource = null;
    }
}
