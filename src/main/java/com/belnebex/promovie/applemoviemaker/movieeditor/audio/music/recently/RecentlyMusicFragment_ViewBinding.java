/*
 * Binds the RecyclerView with id rv_effect into the fragment's rVEffectView field on construction
 * and clears it on unbind. A second unbind throws IllegalStateException because target is nulled
 * first.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.recently;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class RecentlyMusicFragment_ViewBinding implements Unbinder {

    public RecentlyMusicFragment target;

    public RecentlyMusicFragment_ViewBinding(RecentlyMusicFragment target, View source) {
        this.target = target;
        target.rVEffectView = Utils.findRequiredViewAsType(source,
                R.id.rv_effect, "field 'rVEffectView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentlyMusicFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rVEffectView = null;
    }
}
