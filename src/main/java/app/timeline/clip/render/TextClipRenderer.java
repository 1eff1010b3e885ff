/*
 * Draws a text clip on the timeline as a rounded bar with a fixed text icon and a label. drawStart
 * and drawEnd share drawBody and differ only in the label. The end form shows a fixed string
 * resource; the start form shows the clip's own text on one line.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.timeline.view.ClipView;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

/**
 * 字幕的渲染模块。
 */

public class TextClipRenderer extends ClipView {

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

    public TextClipRenderer(Context context) {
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

    @Override
    public void drawPlain(Canvas canvas, Rect bounds, TextPaint clipPaint) {

        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_text));
        canvas.drawRoundRect(new RectF(bounds), bounds.height() >> 1, bounds.height() >> 1, clipPaint);
    }

    /**
     * Draws the background at cornerRadius, then the icon and label in coordinates relative to
     * bounds. A null bounds draws nothing.
     */
    public final void drawBody(Canvas canvas, Clip clip, Rect bounds, TextPaint clipPaint, boolean isEnd) {
        if (bounds == null) {
            return;
        }

        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_text));
        canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, cornerRadius, cornerRadius, clipPaint);

        canvas.save();

        canvas.translate(bounds.left, bounds.top);

        Drawable icon = ColorUtils.getDrawable(R.mipmap.ic_clip_text);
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
        // Ellipsized to the width minus two paddings before measuring, so textBounds matches the
        // drawn string.
        label = TextUtils.ellipsize(label, clipPaint, bounds.width() - padding - padding, ellipsizeMode).toString();
        clipPaint.getTextBounds(label, 0, label.length(), textBounds);

        canvas.save();
        // The baseline sits at half of (height plus text height), raised by the descent, after a
        // left offset of two paddings plus the icon.
        canvas.translate(padding + padding + iconSize, (bounds.height() + textBounds.height()) * 0.5f);
        canvas.drawText(label, 0, -clipPaint.descent(), clipPaint);
        canvas.restore();

        canvas.restore();
    }

    public final String getLabel(Clip clip, boolean isEnd) {
        // The end form uses the resource string. The start form uses a TextClip's text with each
        // newline turned into a space, and an empty string for null text or other clip types.
        if (isEnd) {
            return ColorUtils.getString(R.string.clip_text_text);
        }

        if (clip instanceof TextClip) {
            String label = ((TextClip) clip).getText();
            return label != null ? label.replaceAll("\n", " ") : "";
        }

        return "";
    }

}
