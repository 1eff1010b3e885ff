/*
 * Draws a timeline clip as a strip of square frame thumbnails inside a rounded rectangle, with an
 * optional filter badge and, when the view reports not enabled, speed and duration labels.
 * drawStart drives each pass in a fixed order. It snapshots the view bounds into clipBounds, then
 * collectFrameTimes turns the visible pixel range into frame times. drawFrames then tiles cached
 * bitmaps for those times while loadFrame records misses, and requestFrames passes the misses to
 * TimelineCache.queryFrame. frameTimes, missingFrames and pendingFrames are shared fields rebuilt
 * or updated by these steps, so the steps must run in that sequence within one drawStart.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.logging2.Logger;
import app.player.PlayerController;
import app.timeline.cache.ClipFrameTimeUtil;
import app.timeline.cache.TimelineCache;
import app.timeline.view.ClipView;
import app.util2.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ClipFrameRenderer extends ClipView {
    public final String tag = ClipFrameRenderer.class.getSimpleName();

    /**
     * These initializers read the context field inherited from ClipView; they run after
     * super(context) returns, so they depend on that constructor having set it.
     */
    public final float horizontalPadding = ScreenUtils.dpToPx(context, 5);
    public final float textSize = ScreenUtils.dpToPx(context, 9);
    public final float arcRadius = ScreenUtils.dpToPx(context, 6);
    public final float labelHeight = ScreenUtils.dpToPx(context, 12);
    public final int labelBackgroundColor = Color.parseColor("#4C000000");

    /**
     * Snapshot of getBounds() taken at the start of each drawStart; collectFrameTimes and
     * drawFrames measure pixel offsets from its left edge, so it must be set before either runs.
     */
    public Rect clipBounds;


    /**
     * Frame times for the current pass, one per thumbnail slot, cleared and refilled by
     * collectFrameTimes and read by drawFrames.
     */
    public LinkedList<Long> frameTimes = new LinkedList<>();
    /**
     * Keys are frame times cast to int and values are always null, so only the keys matter.
     * loadFrame adds a key on each miss and removes it on a hit, and requestFrames queries only
     * while the map is non-empty.
     */
    public HashMap<Integer, Object> pendingFrames = new HashMap<>();
    /**
     * Holds misses from the latest drawFrames pass only, since drawFrames clears it first;
     * requestFrames hands this list to TimelineCache.queryFrame.
     */
    public ArrayList<Long> missingFrames = new ArrayList<>();

    public ClipFrameRenderer(Context context) {
        super(context);
    }

    @Override
    public ClipView setClip(Clip clip, int viewWidth) {
        super.setClip(clip, viewWidth);
        return this;
    }

    @Override
    public void drawPlain(Canvas canvas, Rect rect, TextPaint textPaint) {

    }

    @Override
    public void layout(int l, int t, int r, int b) {

    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect rect, int rowsIndex, float scaleFactor, boolean isSelected, boolean enabled, TextPaint textPaint) {

        // A zero scale would make 1 / scaleFactor infinite, so nothing is drawn.
        if (scaleFactor == 0) return;
        clipBounds = getBounds();
        float invertScale = 1 / scaleFactor;

        // Must follow the clipBounds assignment above, which it reads.
        collectFrameTimes(clip, rowsIndex, scaleFactor, rect);

        // The rounded-rect clip keeps thumbnails, badge and labels inside the clip's corners; the
        // matching restore comes after requestFrames.
        canvas.save();
        Path path = new Path();
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);

        // rowsIndex is passed as the tile step and as both tile width and height, so every
        // thumbnail is a square of that many pixels.
        drawFrames(canvas, clip, rowsIndex, textPaint, rect, rowsIndex, rowsIndex, scaleFactor);

        if (((MediaClip) clip).getFilter() != null) {
            drawFilterIcon(canvas, rect, textPaint);
            Logger.debug(tag, "drawClipContent");
        }

        if (!isEnabled()) {
            if (isSelected) {
                // When selected, the label area is shrunk by getSignHeight on the left and right
                // and by getSignWidth on the top and bottom before the labels are placed.
                Rect enabledRectWithPadding = new Rect(rect);
                enabledRectWithPadding.left = (int) (enabledRectWithPadding.left + getSignHeight());
                enabledRectWithPadding.top = (int) (enabledRectWithPadding.top + getSignWidth());
                enabledRectWithPadding.right = (int) (enabledRectWithPadding.right - getSignHeight());
                enabledRectWithPadding.bottom = (int) (enabledRectWithPadding.bottom - getSignWidth());

                drawSpeedLabel(canvas, enabledRectWithPadding, textPaint);
                drawDurationLabel(canvas, enabledRectWithPadding, textPaint);

            } else {
                drawSpeedLabel(canvas, rect, textPaint);
                drawDurationLabel(canvas, rect, textPaint);
            }

        }
        // invertScale is truncated to an int here, so 2.7 becomes 2 before requestFrames scales it
        // to microseconds.
        requestFrames(clip, rowsIndex, (int) invertScale);
        canvas.restore();
    }

    /**
     * Fills frameTimes with one timestamp per square tile of rows pixels, starting at the tile
     * under rect.left; start advances by invertScale, floored at 1, per tile. Example: scaleFactor
     * 0.5 gives invertScale 2; an offset of 120 px with rows 60 is 2 tiles, so start is the clip
     * start plus 4, and a 600 px rect yields 600 / 60 + 2 = 12 slots.
     */
    public final void collectFrameTimes(Clip clip, int rows, float scaleFactor, Rect rect) {
        frameTimes.clear();

        if (clip == null) return;
        float invertScale = 1 / scaleFactor;

        if (invertScale < 1) {
            invertScale = 1;
        }

        float start = clip.getStart() + ((rect.left - clipBounds.left - strokePadding) / rows * 1f * invertScale);

        int contentWidth = (int) (clip.getTrimLength() * 1f * rows * scaleFactor);
        int width = clipBounds.width();
        int totalWidth = (int) (rect.width() * 1f / rows + 2);

        Logger.debug(tag, "clipPx == " + contentWidth + ", width == " + width);

        // When selected, the bounds are wider than the content by offset pixels, and start moves
        // back by that many whole tiles, rounded up with one extra slot when the remainder exceeds
        // 1. Example: width 700, content 580 and rows 60 give offset 120, i = 2 and remainder 0,
        // so start drops by 2 * invertScale.
        if (isSelected()) {
            int offset = width - contentWidth;
            int i = offset / rows;
            if (offset % rows > 1) {
                i = i + 1;
                totalWidth = totalWidth + 1;
            }

            start = start - i * invertScale;
        }
        for (int i = 0; i < totalWidth; i++) {
            // Any slots before time zero collapse into a single 0 entry, added only while the list
            // is still empty.
            if (start <= 0) {
                if (frameTimes.isEmpty()) {
                    frameTimes.add(0L);
                }
            } else if (start > clip.getLength()) {
                return;
            } else {
                long time = ClipFrameTimeUtil.computeTimestampUs(clip, (long) (start));
                frameTimes.add(time);
            }
            start = start + invertScale;
        }
    }

    /**
     * Does nothing; all drawing for a clip happens in drawStart.
     */
    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect rect, int rowsIndex, float scaleFactor, boolean isSelected, boolean enabled, TextPaint textPaint) {

    }

    /**
     * Draws one bitmap per entry in frameTimes, left to right, each into a contentWidth by
     * contentHeight slot. padding pulls the first slot left by the leftover of the tile grid so
     * tiles line up with the times collectFrameTimes chose; for example, an offset of 130 px with
     * rows 60 gives padding 10.
     */
    public final void drawFrames(Canvas canvas, Clip clip, int rows, Paint paint,
                            Rect contentRect, int contentWidth, int contentHeight, float scaleFactor) {
        int clipWidth = (int) (clip.getTrimLength() * 1f * rows * scaleFactor);
        int i = (clipBounds.width() - clipWidth) % rows;
        int padding = (contentRect.left - clipBounds.left - strokePadding) % rows;

        Rect srcRect = new Rect();
        Rect dstRect = new Rect();
        dstRect.left = contentRect.left - padding;
        dstRect.right = dstRect.left + contentWidth;
        dstRect.top = contentRect.top;
        dstRect.bottom = dstRect.top + contentHeight;

        // Mirrors the selected branch of collectFrameTimes: when a remainder above 1 made that
        // method add an extra tile, the strip here starts one slot further left.
        if (isSelected()) {
            if (i > 1) {
                dstRect.left = dstRect.left + i - contentWidth;
            } else {
                dstRect.left = dstRect.left + i;
            }
            dstRect.right = dstRect.left + contentWidth;
        }
        // Cleared here so missingFrames holds only this pass's misses when requestFrames reads it.
        missingFrames.clear();
        for (Long frameTime : frameTimes) {
            Bitmap bitmap = loadFrame(frameTime, contentWidth, contentHeight);

            if (bitmap != null) {
                // Both branches crop a centered square. top and bottom, or left and right, are set
                // first so srcRect.height() or width() is already valid. Example: 1920 by 1080
                // gives left 420 and right 1500.
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    srcRect.top = 0;
                    srcRect.bottom = bitmap.getHeight();
                    srcRect.left = (bitmap.getWidth() - srcRect.height()) / 2;
                    srcRect.right = srcRect.left + srcRect.height();
                } else {
                    srcRect.left = 0;
                    srcRect.right = bitmap.getWidth();
                    srcRect.top = (bitmap.getHeight() - srcRect.width()) / 2;
                    srcRect.bottom = srcRect.top + srcRect.width();
                }
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            }
            // Slots advance even when no bitmap was found, keeping later frames aligned with their
            // times.
            dstRect.left += contentWidth;
            dstRect.right += contentWidth;
        }

    }

    /**
     * Returns the cached frame, or else the last bitmap stored in TimelineCache as a placeholder, or
     * null. Misses are recorded only when the clip has a path. A hit becomes the new placeholder
     * and clears its time from both collections.
     */
    public final Bitmap loadFrame(long time, int contentWidth, int contentHeight) {
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), time, false);
        if (bitmap == null) {
            if (clip.getPath() != null) {
                missingFrames.add(time);
                // put and remove both apply the same (int) cast, so keys for the same time match.
                pendingFrames.put((int) time, null);
            }
            if (TimelineCache.getInstance().getBitmap() != null) {
                bitmap = TimelineCache.getInstance().getBitmap();
            }
        } else {
            TimelineCache.getInstance().setBitmap(bitmap);
            // Removes the first element equal to this time, by value rather than by index.
            missingFrames.remove(Long.valueOf(time));
            pendingFrames.remove((int) time);
        }
        return bitmap;
    }

    /**
     * Sends a request only when misses are pending and PlayerController reports finished.
     * coverTime stays -1 unless the clip is at position 0 on the main track's level; then the trim
     * start in frames becomes microseconds, e.g. mStart 30 at 30/1 fps gives 30 * 1000000 * 1 / 30
     * = 1000000. The interval is the whole part of invertScale times 1000000, and drawStart passes
     * rowsIndex as viewWidth.
     */
    public final void requestFrames(Clip clip, int viewWidth, float invertScale) {
        if (pendingFrames != null && !pendingFrames.isEmpty()) {
            if (PlayerController.getInstance().isFinished()) {
                long coverTime = -1L;

                if (clip.getPosition() == 0 && clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel()) {
                    coverTime = clip.getTrimRange().mStart * 1000000L * clip.getFrameRate().den / clip.getFrameRate().num;
                }

                TimelineCache.getInstance().queryFrame(clip.getMid(), viewWidth, clip.getPath(), missingFrames, (long) invertScale * 1000 * 1000, coverTime);
            }
        }
    }

    /**
     * Renders the filter drawable into a new ARGB_8888 bitmap at its intrinsic size on every call,
     * then draws it unscaled 8 px in from the content rect's top-left corner.
     */
    public final void drawFilterIcon(Canvas canvas, Rect contentRect, Paint paint) {
        Drawable icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_clip_has_filter);

        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(bitmap);
        int w = iconCanvas.getWidth();
        int h = iconCanvas.getHeight();
        icon.setBounds(0, 0, w, h);
        icon.draw(iconCanvas);

        RectF stickRect = new RectF(contentRect.left + 8, contentRect.top + 8,
                contentRect.left + bitmap.getWidth() + 8, contentRect.top + bitmap.getHeight() + 8);

        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), stickRect, paint);
    }

    /**
     * Draws the speed in a band labelHeight tall at the bottom-left, from x 0 to textWidth plus
     * twice horizontalPadding past contentRect.left, with its top-right corner rounded by
     * arcRadius. Speed is num / den rounded half-even to one decimal, e.g. 3/2 gives x1.5, and a
     * null speed shows x1.0. The shared paint is left white at textSize.
     */
    public final void drawSpeedLabel(Canvas canvas, Rect contentRect, TextPaint paint) {
        Rational speed = ((MediaClip) getClip()).getSpeed();
        String speedString = "x1.0";
        if (speed != null) {
            speedString = "x" + new BigDecimal(speed.num * 1f / speed.den).setScale(1, BigDecimal.ROUND_HALF_EVEN).floatValue();
        }
        paint.setColor(labelBackgroundColor);
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(speedString);
        float rectBottom = contentRect.bottom - labelHeight;
        float rectRight = contentRect.left + horizontalPadding * 2 + textWidth;

        Path path = new Path();
        // 设置起点
        path.moveTo(0, rectBottom);
        path.lineTo(rectRight - arcRadius, rectBottom);
        // The arc starts at 270 degrees, the top of the oval, and sweeps 90 to its right point,
        // rounding the band's top-right corner.
        path.arcTo(rectRight - arcRadius * 2, rectBottom, rectRight, rectBottom + arcRadius * 2, 270, 90, false);
        path.lineTo(rectRight, contentRect.bottom);
        path.lineTo(0, contentRect.bottom);
        path.close();

        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);

        int width2 = (int) (textWidth + horizontalPadding * 2);
        // The layout is exactly as wide as the band, so ALIGN_CENTER centers the text in it.
        StaticLayout sLayout = new StaticLayout(speedString, paint,
                width2, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        canvas.save();
        canvas.translate(contentRect.left, contentRect.bottom - labelHeight);
        sLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the trimmed length in seconds in a band at the top-right, rounded on its bottom-left
     * corner. Seconds are trimLength divided by the app frame rate, floored to one decimal;
     * Float.toString keeps BigDecimal from seeing the float's binary tail. Example: 95 frames at
     * 30 fps is 3.1666 s, shown as 3.1s.
     */
    public final void drawDurationLabel(Canvas canvas, Rect contentRect, TextPaint paint) {
        float duration = getClip().getTrimLength() * 1.0F / AppContext.getInstance().getFrameRate();
        String durationString = new BigDecimal(Float.toString(duration)).setScale(1, RoundingMode.FLOOR).floatValue() + "s";
        paint.setColor(labelBackgroundColor);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(durationString);
        float rectBottom = contentRect.top + labelHeight;
        float rectLeft = contentRect.right - horizontalPadding * 2 - textWidth;

        // 创建Path对象
        Path path = new Path();
        // 设置起点
        path.moveTo(contentRect.right, 0);
        path.lineTo(rectLeft, 0);
        path.lineTo(rectLeft, rectBottom - arcRadius);
        // 圆弧参数分别是：左上角坐标、右下角坐标、起始角、扫过的角度
        path.arcTo(rectLeft, rectBottom - arcRadius * 2, contentRect.right, rectBottom, 180, -90, false);
        path.lineTo(contentRect.right, rectBottom);
        path.close();

        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);

        int width2 = (int) (textWidth + horizontalPadding * 2);
        StaticLayout sLayout = new StaticLayout(durationString, paint,
                width2, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        canvas.save();
        // The text layout starts at the band's left edge and the content rect's top.
        canvas.translate(rectLeft, contentRect.top);
        sLayout.draw(canvas);
        canvas.restore();
    }

}
