/*
 * Draws effect clips. drawStart and drawEnd both call drawEffectClip, which paints a rounded
 * background, a vertically centred effect icon and a middle-ellipsized label. They differ only in
 * the label: drawEnd always uses the default effect text, while drawStart uses the clip's effect
 * name. drawPlain fills a pill shape. Sizes are dp values converted once in the constructor, and
 * each call changes the colour and text size of the caller's paint.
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
import com.cydalin.mid.effect.EffectClip;

import app.timeline.view.ClipView;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

public class EffectClipRenderer extends ClipView {
    public final Rect textBounds = new Rect();
    public final float iconSize;
    public final float textSize;
    public final float innerPadding;

    public final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MIDDLE;
    public final float cornerRadius;

    public EffectClipRenderer(Context context) {
        super(context);

        this.innerPadding = ScreenUtils.dpToPx(context, 8);
        this.iconSize = ScreenUtils.dpToPx(context, 14);
        this.textSize = ScreenUtils.dpToPx(context, 11);
        this.cornerRadius = ScreenUtils.dpToPx(context, 8);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
    }

    @Override
    public void drawPlain(Canvas canvas, Rect clipArea, final TextPaint paint) {

        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_effect));

        final RectF clipRect = new RectF(clipArea);
        // Half the height as corner radius gives fully round ends.
        final int radius = clipArea.height() >> 1;
        canvas.drawRoundRect(clipRect, radius, radius, paint);
    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect clipArea, int tscale, float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {
        // Passing false makes the label come from the clip itself, so the clip here must be an
        // EffectClip.
        drawEffectClip(canvas, clip, clipArea, paint, false);
    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect clipArea, int tscale, float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {
        // Passing true always shows the default effect text, without reading the clip.
        drawEffectClip(canvas, clip, clipArea, paint, true);
    }


    public final void drawEffectClip(Canvas canvas, Clip clip, Rect clipArea, TextPaint paint, boolean needPlaceholderText) {
        // A null area returns before the canvas is saved, so no restore is owed.
        if (clipArea == null) {
            return;
        }
        //设置Effect背景色
        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_effect));
        canvas.drawRoundRect(clipArea.left, clipArea.top, clipArea.right, clipArea.bottom, cornerRadius, cornerRadius, paint);

        canvas.save();
        // Icon and text coordinates below are relative to the clip's top-left; the last restore
        // undoes this.
        canvas.translate(clipArea.left, clipArea.top);

        //再画icon
        // EffectIcon   ic_clip_effect
        final Drawable effectIcon = ColorUtils.getDrawable(R.drawable.ic_clip_effect);
        // The icon is centred vertically: with a height of 40px and a 14px icon, it spans y 13 to
        // 27.
        effectIcon.setBounds((int) innerPadding,
                (int) (clipArea.height() - iconSize) / 2,
                (int) (innerPadding + iconSize),
                (int) ((clipArea.height() + iconSize) / 2));
        effectIcon.draw(canvas);

        final String text = getEffectLabel(clip, needPlaceholderText);

        // 特效名称
        paint.setColor(ColorUtils.getColor(R.color.clip_text_color_light));
        paint.setTextSize(textSize);
        // The label is middle-ellipsized to the width minus three paddings and the icon.
        String ellipsisText = TextUtils.ellipsize(text, paint, clipArea.width() - innerPadding - innerPadding - innerPadding - iconSize, ellipsize).toString();
        paint.getTextBounds(ellipsisText, 0, ellipsisText.length(), textBounds);
        canvas.save();
        // The text starts after padding, icon and padding, with its measured height centred in the
        // clip. Drawing at -descent lifts the glyphs above the translated line.
        canvas.translate(innerPadding + innerPadding + iconSize, (clipArea.height() + textBounds.height()) * 0.5f);
        canvas.drawText(ellipsisText, 0, -paint.descent(), paint);
        canvas.restore();
        canvas.restore();
    }
               /**
                * When no placeholder is requested, the clip is cast to EffectClip, which throws
                * for any other clip type; a null or empty effect name falls back to the default
                * text.
                */
               public final String getEffectLabel(Clip clip, boolean needPlaceholderText) {
        String defaultText = ColorUtils.getString(R.string.clip_text_effect);

        if (needPlaceholderText) {
            return defaultText;
        }
        String effectName = ((EffectClip) clip).getEffectName();

        return TextUtils.isEmpty(effectName) ? defaultText : effectName;
    }
}
