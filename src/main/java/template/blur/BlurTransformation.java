/*
 * Blurs bitmaps for Glide. transform first center-crops the incoming bitmap to the requested size.
 * blur then draws it, shrunk by the sampling factor, into a pooled ARGB_8888 bitmap and blurs that
 * smaller copy with the given radius. RenderScript is tried first, and a plain Java blur is used
 * when it throws. The three fields are set once in the constructor and read on every call.
 */
package template.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

/**
 * An {@link BitmapTransformation} which blurs
 */
public class BlurTransformation extends BitmapTransformation {

    public final int radius;
    public final int sampling;
    public final Context context;

    /**
     * @param radius   The radius of the blur.
     * @param sampling The sampling multiplier.
     *                 <p>
     *                 Higher it is, the more new bitmap creation is shrinked. So, with a value of 2, your
     *                 blurred bitmap will be twice smaller than the base one.
     */
    public BlurTransformation(final Context context, final int radius, final int sampling) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    public final Bitmap blur(final BitmapPool pool, final Bitmap toTransform) {
        if (null == toTransform) {
            return null;
        }
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        // Integer division sets the output size and needs a positive sampling, because zero throws
        // ArithmeticException. For example, a 1081x720 input with sampling 4 becomes 270x180, and
        // the leftover pixel column is dropped.
        final int scaledWidth = width / sampling;
        final int scaledHeight = height / sampling;
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // Drawing the whole source rect into the smaller destination rect with bitmap filtering
        // does the downsampling, so the blur then works on fewer pixels.
        canvas.drawBitmap(toTransform,
                new Rect(0, 0, toTransform.getWidth(), toTransform.getHeight()),
                new Rect(0, 0, scaledWidth, scaledHeight), paint);

        // The return value of RSBlur.blur is ignored, so the pooled bitmap itself is returned on
        // that path. If RenderScript throws, the bitmap returned by FastBlur.blur replaces it.
        try {
            RSBlur.blur(context, bitmap, radius);
        } catch (RSRuntimeException e) {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    public Bitmap transform(final BitmapPool pool, final Bitmap toTransform,
                            final int outWidth, final int outHeight) {
        // Cropping happens before blurring, so the result is outWidth/sampling by
        // outHeight/sampling. For example, a 400x400 request with sampling 2 yields 200x200.
        return blur(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));

    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
