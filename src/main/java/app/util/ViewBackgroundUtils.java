/*
 * Shows or hides a view that carries a shared mask background. The mask bitmap is loaded with
 * Glide only the first time the view is shown. Once applied, the view is tagged "1", and later
 * shows just make it visible again.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnebex.R;

import com.bumptech.glide.Glide;

public class ViewBackgroundUtils {

    public static void setBackgroundVisible(Activity context, View view, Boolean visible) {
        // A null Boolean throws NullPointerException on unboxing.
        if (visible) {
           loadBackground(context, view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void loadBackground(Activity context, View view) {
        if (view.getTag() != null && "1".equals(view.getTag())) {
            view.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).asBitmap().load(R.drawable.bg_mask).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Drawable bitmapDrawable = new BitmapDrawable(resource);
                    // setBackground needs API 16. Below it, the view gets no background and is not
                    // shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(bitmapDrawable);
                        view.setTag("1");
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }
}
