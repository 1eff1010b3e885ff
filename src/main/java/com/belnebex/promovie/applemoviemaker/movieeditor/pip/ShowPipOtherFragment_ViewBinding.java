/*
 * Binds ShowPipOtherFragment's two RecyclerViews from the root view when constructed, and clears
 * them again on unbind.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.pip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belnebex.R;

import butterknife.internal.Utils;

public class ShowPipOtherFragment_ViewBinding implements Unbinder {
    public ShowPipOtherFragment fragment;

    public ShowPipOtherFragment_ViewBinding(ShowPipOtherFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType throws if a view id is missing from the layout or has another
        // type.
        fragment.rv_resource_color = Utils.findRequiredViewAsType(source, R.id.rv_resource_color, "field 'rv_resource_color'", RecyclerView.class);
        fragment.rv_resource_sample = Utils.findRequiredViewAsType(source, R.id.rv_resource_sample, "field 'rv_resource_sample'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowPipOtherFragment target = fragment;
        if (target == null) {
            // The first unbind sets fragment to null, so a second call throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        target.rv_resource_color = null;
        target.rv_resource_sample = null;
    }
}
