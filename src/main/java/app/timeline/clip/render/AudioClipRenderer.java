/*
 * Renders an audio clip on the timeline. drawPlain fills a pill shape. drawStart clips to a
 * rounded rectangle over destArea, then paints the background, bars from cached waveform gains,
 * the music icon and the clip description. drawEnd paints a rounded background, bars from a
 * repeating fixed ratio pattern shifted right past the icon slot, and the icon. Both waveform
 * methods turn the clip's content range into pixels with tscale * iconToggleFactor, placed against
 * getBounds(): anchored to the trim start, or to the trim end when the view is selected. Every
 * call changes the shared paint.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;

import app.editor.clip.WaveformGainsCache;
import app.timeline.view.ClipView;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioClipRenderer extends ClipView {

    public static final String TAG = "a";
    public final Path clipPath2;

    private static final PorterDuffXfermode PORTER_DUFF_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public final Rect textBounds = new Rect();
    public final float iconSize;
    public final float textSize;
    public final float innerPadding;

    public final TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MIDDLE;
    public final float cornerRadius;

    public AudioClipRenderer(Context context) {
        super(context);

        Resources resources = context.getResources();

        this.clipPath2 = new Path();
        this.clipPath2.setFillType(Path.FillType.EVEN_ODD);
        innerPadding = ScreenUtils.dpToPx(context, 5);
        iconSize = ScreenUtils.dpToPx(context, 14);
        textSize = ScreenUtils.dpToPx(context, 11);
        cornerRadius = ScreenUtils.dpToPx(context, 8);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
    }

    @Override
    public void drawPlain(Canvas canvas, Rect clipArea, final TextPaint paint) {

        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_audio));

        final RectF clipRect = new RectF(clipArea);
        // Half the height as corner radius makes fully round ends, for example a radius of 20 for
        // a 40px tall area.
        final int radius = clipArea.height() >> 1;
        canvas.drawRoundRect(clipRect, radius, radius, paint);
    }

    @Override
    public void drawStart(Canvas canvas, Clip audio, final Rect destArea, int tscale,
                          float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {
        if (destArea == null) {
            return;
        }

        // destArea only shapes the clip path; the fills, bars and text are laid out in the bounds
        // from getBounds(). Empty bounds skip all drawing.
        final Rect clipArea = getBounds();

        if (clipArea == null || clipArea.isEmpty()) {
            return;
        }

        // This outer save is undone by the last restore, which also removes the clip path set
        // below.
        canvas.save();

        // Clipping to a rounded rectangle gives the square background fill and the waveform
        // rounded corners.
        Path clipPath = new Path();
        clipPath.addRoundRect(destArea.left, destArea.top, destArea.right, destArea.bottom, radius, radius, Path.Direction.CW);

        canvas.clipPath(clipPath);
        //背景色换了 音频背景色

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_audio));
        canvas.drawRect(clipArea, paint);

        // The waveform is drawn before the icon and text so that they paint over it.
        drawWaveformData(canvas, audio, tscale, iconToggleFactor, paint, clipArea);

        // 音频icon
        final Drawable iconMusic = ColorUtils.getDrawable(R.mipmap.ic_clip_music);

        canvas.save();
        canvas.translate(clipArea.left, clipArea.top);
        // The icon is drawn at its intrinsic size, offset to the clip's top-left.
        iconMusic.setBounds(0, 0, iconMusic.getIntrinsicWidth(), iconMusic.getIntrinsicHeight());
        iconMusic.draw(canvas);
        canvas.restore();

        final String text = getDescription(audio);

        // draw description text
        //文字的颜色换了
        paint.setColor(ColorUtils.getColor(R.color.clip_text_color_dark));
        paint.setTextSize(textSize);

        int iconWidth = iconMusic.getIntrinsicWidth();

        // The text width budget is the bounds width minus the icon's intrinsic width, with no
        // padding.
        final String ellipsisText = TextUtils.ellipsize(text, paint, clipArea.width() - iconWidth, ellipsize).toString();
        paint.getTextBounds(ellipsisText, 0, ellipsisText.length(), textBounds);

        canvas.save();

        // The text starts right after the icon and is centred on the icon's row: with a 42px icon
        // and text 10 high, the y offset is 26 below the top.
        canvas.translate(clipArea.left + iconWidth,
                clipArea.top + (iconMusic.getIntrinsicHeight() + textBounds.height()) * 0.5f);

        // Drawing at -descent puts the glyph bottoms on the translated line rather than their
        // baseline.
        canvas.drawText(ellipsisText, 0, -paint.descent(), paint);

        canvas.restore();

        canvas.restore();
    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect destArea, int tscale, float iconToggleFactor, boolean focus, boolean pressed, final TextPaint paint) {
        if (destArea == null) {
            return;
        }

        final Rect clipArea = getBounds();

        if (clipArea == null || clipArea.isEmpty()) {
            return;
        }

        //背景色换了 音频背景色
        paint.setColor(ColorUtils.getColor(R.color.clip_bg_color_audio));
        // The end-pass background uses destArea and the fixed cornerRadius, unlike the pill shape
        // in drawPlain.
        canvas.drawRoundRect(destArea.left, destArea.top, destArea.right, destArea.bottom, cornerRadius, cornerRadius, paint);

        //先画波形图
        canvas.save();
        // The waveform shifts right by two paddings plus the icon size, in the caller's
        // coordinates, before the translate to destArea below.
        canvas.translate(innerPadding + innerPadding + iconSize, 0);
        drawWaveform(canvas, clip, tscale, iconToggleFactor, paint, clipArea);
        canvas.restore();

        canvas.save();
        canvas.translate(destArea.left, destArea.top);

        //再画icon
        // 音频icon
        final Drawable iconMusic = ColorUtils.getDrawable(R.mipmap.ic_clip_music);

        // The icon is one padding in from destArea's left and centred vertically within destArea's
        // height.
        iconMusic.setBounds((int) innerPadding,
                (int) (destArea.height() - iconSize) / 2,
                (int) (innerPadding + iconSize),
                (int) ((destArea.height() + iconSize) / 2));

        iconMusic.draw(canvas);

        int iconWidth = iconMusic.getIntrinsicWidth();
        int iconHeight = iconMusic.getIntrinsicHeight();

        canvas.restore();
    }

    //波形的高度比例
    public final List<Float> waveRatios() {
        // Returns a new list on each call; drawWaveform cycles through its four ratios, bar by
        // bar.
        List<Float> ratios = new ArrayList<>();
        ratios.add(0.3f);
        ratios.add(0.2f);
        ratios.add(0.1f);
        ratios.add(0.2f);
        return ratios;
    }

    //按固定比例绘制示意波形
    public final void drawWaveform(Canvas canvas, Clip audio, int tscale, float iconToggleFactor, final TextPaint paint, Rect clipArea) {
        //波形图
        float itemWidth = 3.3333333f;
        // Despite its name, this holds the bounds height, and each bar's length is a ratio of it.
        float viewWidth = clipArea.height(); //波形图的高度

        TimeRange contentRange = audio.getContentRange();
        TimeRange trimRange = audio.getTrimRange();

        //判断并计算波形图的宽度
        float widthFloat = (contentRange.getEnd() - contentRange.getStart()) * tscale * iconToggleFactor;
        // Bars are centred on this middle line; the integer sum is halved before conversion to
        // float.
        float top = (clipArea.top + clipArea.bottom) / 2;

        float leftMinutes = 0;
        // When selected, the wave's right edge is placed past bounds.right by the untrimmed tail.
        // With right 500, content 0 to 300, trim end 250 and scale 2, left = 500 + 100 - 600 = 0.
        // Otherwise the trimmed head is pushed left of bounds.left: left 100 with trim start 50
        // gives 0.
        if (isSelected()) {
            //右裁 后端音乐紧贴着右边显示
            leftMinutes = clipArea.right + (contentRange.getEnd() - trimRange.getEnd()) * tscale * iconToggleFactor - widthFloat;
        } else {
            leftMinutes = clipArea.left + (contentRange.getStart() - trimRange.getStart()) * tscale * iconToggleFactor;
        }

        //波形数值集合
        List<Float> ratios = waveRatios();
        if (ratios != null && ratios.size() > 0) {
            //计算波形数据个数
            int count = (int) (widthFloat / 10.00f);

            // 波形数据集合
            float[] waves = new float[count * 4];

            int i = 0;
            for (int index = 0; index < count; index++) {
                //波形高度
                Float ratio = ratios.get(index == 0 ? index : index % ratios.size());
                float wave = ratio * viewWidth;
                // Each bar is one vertical line, stored for drawLines as x, y0, x, y1.
                waves[i] = index * 10 + leftMinutes;
                waves[i + 1] = top - wave / 2f;
                waves[i + 2] = index * 10 + leftMinutes;
                waves[i + 3] = top + wave / 2f;
                i += 4;
            }
            // Stroke width and round caps stay set on the shared paint after this call.
            paint.setStrokeWidth(itemWidth);
            //设置圆点
            paint.setStrokeCap(Paint.Cap.ROUND);
            //音频波形颜色
            int color = ColorUtils.getColor(R.color.clip_audio_wave_color_dark);
            paint.setColor(color);
            canvas.drawLines(waves, paint);
        }
    }

    //根据缓存的波形增益数据绘制波形
    public final void drawWaveformData(Canvas canvas, Clip audio, float tscale, float iconToggleFactor, final Paint paint, Rect clipArea) {
        //波形图
        float itemWidth = 2.3333333f;
        float viewWidth = clipArea.height(); //波形图的高度
        TimeRange contentRange = audio.getContentRange();
        TimeRange trimRange = audio.getTrimRange();

        // Without both ranges there is no way to place the wave, so nothing is drawn.
        if (null == trimRange || null == contentRange) {
            return;
        }

        //判断并计算波形图的宽度
        float widthFloat = (contentRange.getEnd() - contentRange.getStart()) * tscale * iconToggleFactor;
        // Bars grow upward from the bottom edge, not from the middle.
        float top = clipArea.bottom;

        float leftMinutes = 0;
        if (isSelected()) {
            //右裁 后端音乐紧贴着右边显示
            leftMinutes = clipArea.right + (contentRange.getEnd() - trimRange.getEnd()) * tscale * iconToggleFactor - widthFloat;
        } else {
            leftMinutes = clipArea.left + (contentRange.getStart() - trimRange.getStart()) * tscale * iconToggleFactor;
        }
        //波形数值集合
        List<Float> waveformGains = WaveformGainsCache.getInstance(context).get(audio.getPath());
        if (waveformGains != null && waveformGains.size() > 0) {
            //计算波形数据个数
            int length = waveformGains.size();
            // One bar per 7px, and interval is gains per bar: 1000 gains over 600px gives 85 bars,
            // with a step of about 11.76. With a count of 0 the float division gives infinity, but
            // the loop never runs.
            int count = (int) (widthFloat / 7.0f);
            float interval = 1.0f * length / count;
            float pos = 0;
            // 波形数据集合 一根线一个宽度
            float[] waves = new float[count * 4];

            int i = 0;
            for (int index = 0; index < count; index++) {
                //波形高度
                int gainIndex = Math.round(pos);
                if (gainIndex >= length) {
                    gainIndex = length - 1;
                }
                Float ratio = waveformGains.get(gainIndex);

                // Gains below 0.05 are raised to 0.05 so quiet parts still show a short bar.
                if (ratio < 0.05) {
                    ratio = 0.05f;
                }

                float wave = ratio * viewWidth;
                waves[i] = index * 7.0f + leftMinutes;
                waves[i + 1] = top;
                waves[i + 2] = index * 7.0f + leftMinutes;
                waves[i + 3] = top - wave;

                i += 4;
                pos = pos + interval;
            }
            paint.setStrokeWidth(itemWidth);
            //设置圆点
            paint.setStrokeCap(Paint.Cap.ROUND);
            //音频波形颜色
            int color = ColorUtils.getColor(R.color.clip_audio_wave_color_dark);
            paint.setColor(color);
            canvas.drawLines(waves, paint);
        }
    }


    public final String getDescription(Clip clip) {
        final String name = clip.getDes();

        // A null description falls back to a fixed label; newlines become spaces so the ellipsized
        // text stays on one line.
        return name == null ? "audio element" : name.replaceAll("\n", " ");
    }

}
