/*
 * Draws a sticker clip on the timeline as a rounded bar with an icon and a label. drawStart and
 * drawEnd both go through drawBody and differ only in isEnd. The start form shows the sticker's
 * cover image with no label; the end form shows a fixed icon and the sticker string resource.
 * Cover bitmaps are shared through VideoClipFrameCache, keyed by their URI.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.utils.VideoClipFrameCache;

import app.timeline.view.ClipView;
import app.util2.BitmapUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

/**
 * 贴纸的渲染模块。
 */

public class StickerClipRenderer extends ClipView {
    /**
     * Target size for decoding the cover image or the fallback icon.
     */
    public static int thumbWidth = 127;
    public static int thumbHeight = 72;

    /**
     * Pixel sizes converted from dp in the constructor. ellipsizeMode cuts long labels in the
     * middle.
     */
    public final float iconSize;
    public final float padding;
    public final float textSize;
    public final float cornerRadius;
    public final Rect textBounds = new Rect();
    public final TextUtils.TruncateAt ellipsizeMode;

    public StickerClipRenderer(Context context) {
        super(context);

        padding = ScreenUtils.dpToPx(context, 8);
        iconSize = ScreenUtils.dpToPx(context, 14);
        textSize = ScreenUtils.dpToPx(context, 11);
        cornerRadius = ScreenUtils.dpToPx(context, 8);

        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    @Override
    public void layout(int l, int t, int r, int b) {

    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect bounds, int thumbnailSize, float clipPixelsPerMs, boolean clipTypeChanged, boolean controlsVisible, TextPaint clipPaint) {

        drawBody(canvas, clip, bounds, clipPaint, false);
    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect bounds, int thumbnailSize, float clipPixelsPerMs, boolean clipTypeChanged, boolean controlsVisible, TextPaint clipPaint) {

        drawBody(canvas, clip, bounds, clipPaint, true);
    }

    /**
     * Reads the renderer's clip field, not a parameter. The cover comes from memory cache, else it
     * is decoded at thumbWidth by thumbHeight and stored. An empty URI or a null decode falls back
     * to the sticker resource. A new BitmapDrawable is created on each call.
     */
    public final Drawable getIcon(boolean isEnd) {

        Drawable icon;
        if (isEnd) {
            icon = ColorUtils.getDrawable(R.mipmap.ic_clip_sticker);
        } else {
            //优先从缓存中取封面，取不到则重新解码
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(clip.getCoverImageUri())) {
                bitmap = VideoClipFrameCache.getInstance().getBitmapMemoryCache(clip.getCoverImageUri());
                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeSampledBitmap(clip.getCoverImageUri(), thumbWidth, thumbHeight);
                    VideoClipFrameCache.getInstance().putBitmapMemoryCache(bitmap, clip.getCoverImageUri());
                }
            }
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeSampledResource(ColorUtils.getResources(), R.mipmap.ic_clip_sticker, thumbWidth, thumbHeight);
            }
            icon = new BitmapDrawable(bitmap);
        }

        return icon;
    }

    @Override
    public void drawPlain(Canvas canvas, Rect bounds, TextPaint clipPaint) {
        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_sticker));
        canvas.drawRoundRect(new RectF(bounds), bounds.height() >> 1, bounds.height() >> 1, clipPaint);
    }

    /**
     * After the translate, drawing uses coordinates relative to bounds. The outer save and restore
     * undo the translate; the inner pair undoes the text offset.
     */
    public final void drawBody(Canvas canvas, Clip clip, Rect bounds, TextPaint clipPaint, boolean isEnd) {

        if (bounds == null) {
            return;
        }

        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_sticker));
        canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, cornerRadius, cornerRadius, clipPaint);

        canvas.save();

        canvas.translate(bounds.left, bounds.top);

        Drawable icon = getIcon(isEnd);
        int left = (int) (padding);
        // Centres the icon vertically: bounds 40 high with a 14-pixel icon gives top 13 and bottom
        // 27.
        int top = (int) (bounds.height() - iconSize) / 2;
        int right = (int) (padding + iconSize);
        int bottom = (int) ((bounds.height() + iconSize) / 2.0f);
        icon.setBounds(left, top, right, bottom);
        icon.draw(canvas);

        String label = getLabel(clip, isEnd);
        clipPaint.setColor(ColorUtils.getColor(R.color.clip_text_color_light));
        clipPaint.setTextSize(textSize);
        // The label is shortened to the width minus two paddings, then measured so it can be
        // centred.
        label = TextUtils.ellipsize(label, clipPaint, bounds.width() - padding - padding, ellipsizeMode).toString();
        clipPaint.getTextBounds(label, 0, label.length(), textBounds);

        canvas.save();
        // Text starts after padding, icon and padding again. The baseline sits at half of (height
        // plus text height), raised by the descent: height 40 with 12-pixel text gives 26 minus
        // the descent.
        canvas.translate(padding + padding + iconSize, (bounds.height() + textBounds.height()) * 0.5f);
        canvas.drawText(label, 0, -clipPaint.descent(), clipPaint);
        canvas.restore();

        canvas.restore();
    }

    public final String getLabel(Clip clip, boolean isEnd) {
        String label = (ColorUtils.getString(R.string.clip_text_sticker));
        // Only the end form has a label; the start form draws an empty string.
        return isEnd ? label : "";
    }
}
