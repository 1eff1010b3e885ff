/*
 * Draws a filter clip as a single rounded block holding a cover thumbnail on the left and the clip
 * description on the right. The colours depend on isLock: gray when it is false, cyan with white
 * text when it is true. The cover bitmap comes from the VideoClipFrameCache memory cache, or it is
 * decoded from the cover URI and stored there. When there is no bitmap, a bundled drawable is used
 * instead. layout, drawPlain and drawEnd draw nothing.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.utils.VideoClipFrameCache;

import app.core.AppContext;
import app.timeline.view.ClipView;
import app.util2.BitmapUtils;
import app.util2.ColorUtils;

public class FilterElementRenderer extends ClipView {
    /**
     * Fixed pixel sizes shared by every instance, not scaled for density.
     */
    public static int thumbInsetLeft = 32;
    public static int textInsetRight = 20;
    public static int thumbTextGap = 32;
    public static int thumbWidth = 127;
    public static int thumbHeight = 72;
    public final TextPaint textPaint2 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final TextUtils.TruncateAt ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    public final int cornerRadius = ColorUtils.getResources().getDimensionPixelOffset(R.dimen.public_round_radius_4px);
    public final float textSize = ColorUtils.getResources().getDimensionPixelOffset(R.dimen.public_text_size_support);
    /**
     * Rewritten on each drawStart from the lock state before the text is drawn.
     */
    public int textColor = ColorUtils.getColor(R.color.public_color_white);

    public FilterElementRenderer(Context context) {
        super(context);
    }

    @Override
    public void layout(int width, int height, int scrollX, int offsetY) {
    }

    @Override
    public void drawPlain(Canvas canvas, Rect bounds, TextPaint paint) {
    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect bounds, int totalWidth, float scale, boolean isOpen, boolean isLock, TextPaint paint) {
        if (TextUtils.isEmpty(clip.getDes())) {
            // An empty description is replaced in the clip itself, so the default persists beyond
            // this draw.
            clip.setDes("Filter Element");
        }

        if (!isLock) {
            paint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.public_color_text_gray_disable));
            textColor = ColorUtils.getColor(R.color.public_color_text_gray_disable);
        } else {
            paint.setColor(AppContext.getInstance().getContext().getResources().getColor(R.color.clip_bg_color_cyan));
            textColor = ColorUtils.getColor(R.color.public_color_white);
        }
        paint.setAntiAlias(true);
        canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, cornerRadius, cornerRadius, paint);
        Bitmap bitmap = null;

        // Without a cover URI, or when decoding fails, the bundled drawable is used.
        if (!TextUtils.isEmpty(clip.getCoverImageUri())) {
            bitmap = VideoClipFrameCache.getInstance().getBitmapMemoryCache(clip.getCoverImageUri());
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeSampledBitmap(clip.getCoverImageUri(),
                        thumbWidth, thumbHeight);
                VideoClipFrameCache.getInstance().putBitmapMemoryCache(bitmap, clip.getCoverImageUri());
            }
        }
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeSampledResource(ColorUtils.getResources(), R.drawable.ic_launcher_background, thumbWidth, thumbHeight);
        }
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF();
        // The thumbnail is positioned from getBounds() and centred vertically in it.
        rectF.left = getBounds().left + thumbInsetLeft;
        rectF.right = rectF.left + thumbWidth;
        rectF.top = getBounds().top + (getBounds().height() - thumbHeight) / 2;
        rectF.bottom = rectF.top + thumbHeight;
        canvas.drawBitmap(bitmap, srcRect, rectF, paint);

        // Room left for the text. For example, a width of 500 leaves 500 − 32 − 127 − 32 − 20 =
        // 289 px before middle ellipsis.
        float maxWidth = bounds.width() - thumbInsetLeft - thumbWidth - thumbTextGap - textInsetRight;
        textPaint2.setTextSize(textSize);
        textPaint2.setColor(textColor);
        textPaint2.density = ColorUtils.getResources().getDisplayMetrics().density;
        textPaint2.setStyle(Paint.Style.FILL);
        String name = clip.getDes();

        if (!TextUtils.isEmpty(name)) {
            CharSequence displayName = TextUtils.ellipsize(name, textPaint2, maxWidth, ellipsizeMode);
            // For example, a height of 72, a descent of 6 and a text size of 24 give a baseline of
            // 33 + 12 = 45 below the top.
            float baseHeight = ((getBounds().height() - textPaint2.descent()) / 2) + textSize / 2;//垂直居中
            canvas.drawText(displayName.toString(), bounds.left + thumbInsetLeft + thumbWidth + thumbTextGap, getBounds().top + baseHeight, textPaint2);
        }

    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect bounds, int totalWidth, float scale, boolean isOpen, boolean isLock, TextPaint paint) {

    }
}
