/*
 * Binds LocalMusicFragment's rVEffectView to the R.id.rv_effect view in the given root, and clears
 * it again on unbind.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.local;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class LocalMusicFragment_ViewBinding implements Unbinder {
    public LocalMusicFragment target;

    public LocalMusicFragment_ViewBinding(LocalMusicFragment localMusicFragment, View view) {
        this.target = localMusicFragment;
        // findRequiredViewAsType fails if the view is missing or has another type, naming the
        // field in the message.
        localMusicFragment.rVEffectView = Utils.findRequiredViewAsType(view, R.id.rv_effect, "field 'rVEffectView'", RecyclerView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LocalMusicFragment localMusicFragment = this.target;
        // A second unbind finds target null and throws.
        if (localMusicFragment != null) {
            this.target = null;
            localMusicFragment.rVEffectView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
