/*
 * Binds the dialog layout's preview image view and video texture view to the dialog's fields,
 * throwing if either id is missing or has another class. unbind nulls both fields and throws if it
 * is called a second time.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnebex.R;

public class PreviewResourceDialog_ViewBinding implements Unbinder {
    public PreviewResourceDialog target;

    public PreviewResourceDialog_ViewBinding(PreviewResourceDialog target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_preview_video, "field 'textureView'",
                TextureView.class);
    }

    @Override
    public void unbind() {
        PreviewResourceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind fail the check above.
        this.target = null;

        target.ivPreview = null;
        target.textureView = null;
    }
}
