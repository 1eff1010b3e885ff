/*
 * Glide target that shows a loaded bitmap in an ImageView sized to the current height of the login
 * activity's third-party info row. When the bitmap is ready, it keeps the bitmap's aspect ratio,
 * sets the bitmap and requests layout. If that row is null, the bitmap is dropped. Clearing the
 * load does nothing.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnebex.promovie.applemoviemaker.persionnal.FBLogActivity;

public class ThirdLoginImageTarget extends CustomTarget<Bitmap> {

    public final FBLogActivity loginActivity;
    public final ImageView imageView;

    public ThirdLoginImageTarget(FBLogActivity loginActivity, ImageView imageView) {
        this.loginActivity = loginActivity;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        LinearLayout thirdLoginInfo = loginActivity.llThirdLoginInfo;
        if (thirdLoginInfo == null) return;
        final int height = thirdLoginInfo.getHeight();
        // The width scales with the row height. For example, a 200x100 bitmap in a 60 px row gives
        // 120 px.
        int widthPx = (int) (height * resource.getWidth() * 1.0f / resource.getHeight());

        imageView.getLayoutParams().width = widthPx;
        imageView.setImageBitmap(resource);
        imageView.requestLayout();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
