/*
 * A Glide bitmap transformation that redraws a bitmap into a copy with rounded corners, using the
 * radius given at construction. transform ignores the requested outWidth and outHeight, so the
 * output keeps the source's size.
 */
package app.editor.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedBitmapTransformation extends BitmapTransformation {
    public float radius = 0.0f;

    public RoundedBitmapTransformation(float radius) {
        this.radius = radius;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override public Bitmap transform(BitmapPool pool,
        Bitmap toTransform,
                                         int outWidth, int outHeight) {
        return roundBitmap(pool,toTransform);
    }


    public final Bitmap roundBitmap(BitmapPool pool,Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            // Takes a recycled ARGB_8888 bitmap of the same size from the pool when one is
            // available, and creates a fresh one otherwise.
            Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (output == null){
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            // The rectangle matches the bitmap's bounds, so the shader maps source pixels one to
            // one onto the rounded shape, and anti-aliasing smooths the curved edges.
            BitmapShader bitmapShader = new BitmapShader(
                    bitmap,
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
            );


            paint.setShader(bitmapShader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rect,radius,radius,paint);
            return output;
        }
    }
}
