/*
 * Draws a timeline block made of a rounded background, a music icon and a fixed text label, all
 * placed inside the clip area passed to drawEnd, the only draw call here that paints. The
 * constructor converts fixed dp sizes to pixels once. Each draw call changes the colour and text
 * size of the caller's paint.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;

import app.timeline.view.ClipView;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

public class AddMusicRenderer extends ClipView {

    public final Rect textBounds = new Rect();
    public final float iconSize;
    public final float textSize;
    public final float innerPadding;

    public final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MIDDLE;
    public final float cornerRadius;

    /**
     * The sizes are fixed dp values converted to pixels for this context, so they scale with
     * screen density.
     */
    public AddMusicRenderer(Context context, int type) {
        super(context);
        this.innerPadding = ScreenUtils.dpToPx(context, 8);
        this.iconSize = ScreenUtils.dpToPx(context, 14);
        this.textSize = ScreenUtils.dpToPx(context, 11);
        this.cornerRadius = ScreenUtils.dpToPx(context, 8);
    }

    /**
     * Layout does nothing; every position comes from the clipArea handed to the draw call.
     */
    @Override
    public void layout(int left, int top, int right, int bottom) {
    }

    /**
     * The plain and start passes paint nothing for this block.
     */
    @Override
    public void drawPlain(Canvas canvas, Rect clipArea, final TextPaint paint) {

    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect clipArea, int tscale, float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {

    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect clipArea, int tscale, float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {
        // A null area returns before any canvas save, so no restore is owed.
        if (clipArea == null) {
            return;
        }
        //设置AddMusic背景色
        //背景色换了 音频背景色
        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_audio));
        canvas.drawRoundRect(clipArea.left, clipArea.top, clipArea.right, clipArea.bottom, cornerRadius, cornerRadius, paint);

        // From here on, coordinates are relative to the clip's top-left corner; the matching
        // restore at the end gives the caller back its origin.
        canvas.save();
        canvas.translate(clipArea.left, clipArea.top);
        //再画icon
        //音乐
        final Drawable addMusicIcon = ColorUtils.getDrawable(R.mipmap.ic_clip_music);
        // The icon sits one padding from the left and is centred vertically: with a height of 40px
        // and a 14px icon, it spans y 13 to 27.
        addMusicIcon.setBounds((int) innerPadding,
                (int) (clipArea.height() - iconSize) / 2,
                (int) (innerPadding + iconSize),
                (int) ((clipArea.height() + iconSize) / 2));
        addMusicIcon.draw(canvas);
        //音乐的则不动文案
        String text = ColorUtils.getString(R.string.tutorial_title_add_my_music);
        paint.setColor(ColorUtils.getColor(R.color.clip_text_color_dark));
        paint.setTextSize(textSize);
        // The label is middle-ellipsized to the clip width minus two paddings, measured at the
        // text size just set.
        String ellipsisText = TextUtils.ellipsize(text, paint, clipArea.width() - innerPadding - innerPadding, ellipsize).toString();
        paint.getTextBounds(ellipsisText, 0, ellipsisText.length(), textBounds);
        canvas.save();
        // The x offset skips padding, icon and padding. The y offset centres the measured text
        // height: with a height of 40 and text 10 high, y is 25; drawing at -descent lifts the
        // glyphs above that line.
        canvas.translate(innerPadding + innerPadding + iconSize, (clipArea.height() + textBounds.height()) * 0.5f);
        canvas.drawText(ellipsisText, 0, -paint.descent(), paint);
        canvas.restore();

        canvas.restore();
    }
}
