/*
 * Binds the folder list to the dialog's rvResourceFolder field and sends close button clicks to
 * its onClickEvent through a debounced listener. The button has no field on the dialog, so its
 * view is kept here instead. unbind nulls the list field, detaches the listener, and throws if it
 * is called a second time.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnebex.R;

public class ResourceFolderDialog_ViewBinding implements Unbinder {
    public ResourceFolderDialog target;

    public View btnCloseFolderView;

    public ResourceFolderDialog_ViewBinding(ResourceFolderDialog target, View source) {
        this.target = target;

        View view;
        target.rvResourceFolder = Utils.findRequiredViewAsType(source, R.id.rv_resource_folder, "field 'rvResourceFolder'",
                RecyclerView.class);
        // The description names only the method, because this view fills no field.
        view = Utils.findRequiredView(source, R.id.btn_close_folder, "method 'onClickEvent'");
        btnCloseFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onClickEvent(p1);
            }
        });
    }

    @Override
    public void unbind() {
        ResourceFolderDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvResourceFolder = null;

        btnCloseFolderView.setOnClickListener(null);
        btnCloseFolderView = null;
    }
}
