/*
 * Butter Knife binder for SettingiMovieActivity. The constructor assigns tvVersion from the source
 * view, and unbind clears that field and the target reference.
 */
package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class SettingiMovieActivity_ViewBinding implements Unbinder {
    public SettingiMovieActivity target;

    public SettingiMovieActivity_ViewBinding(SettingiMovieActivity target, View source) {
        this.target = target;

        // The required lookup fails if R.id.tv_version is missing from the source or is not a
        // TextView.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingiMovieActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
    }
}
