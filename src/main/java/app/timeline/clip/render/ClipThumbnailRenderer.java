/*
 * Draws a media clip on the timeline as a strip of thumbnail tiles inside a rounded rectangle,
 * plus a filter icon and, when the view is not enabled, speed and duration labels. layout supplies
 * the tile size, and drawStart must run after it because zero sizes skip drawing. For a still
 * clip, one bitmap fills every tile; it comes from the shared ClipDataUtil cache and is reloaded
 * when the row height changes. For a path ending in gif, computeFrameTimes gives each tile a time
 * and getFrameBitmap collects cache misses in pendingFrames. requestFrames then asks TimelineCache
 * for those frames once the canvas is restored.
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

import androidx.core.content.ContextCompat;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.timeline.cache.TimelineCache;
import app.timeline.view.ClipView;
import app.logging2.Logger;
import app.util2.BitmapUtils;
import app.util2.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;

public class ClipThumbnailRenderer extends ClipView {
    public final String tag = ClipThumbnailRenderer.class.getSimpleName();
    /** Pixels of the clip lying left of clipBounds (tiles are aligned from there); 0 unless set. */
    public int leftOffset;
    /**
     * Label geometry in pixels, converted from dp once at construction with the inherited context.
     */
    public final float paddingH = ScreenUtils.dpToPx(context, 5);
    public final float labelTextSize = ScreenUtils.dpToPx(context, 9);
    public final float arcRadius = ScreenUtils.dpToPx(context, 6);
    public final float labelMargin = ScreenUtils.dpToPx(context, 12);
    /**
     * Translucent black fill drawn behind the speed and duration labels.
     */
    public final int labelBgColor = Color.parseColor("#4C000000");
    /**
     * Tile width; it is also the width of the crop taken from frameBitmap.
     */
    public int thumbWidth;
    /**
     * Only checked for zero in drawStart; tiles take their height from the bounds.
     */
    public int thumbHeight;
    /**
     * Still image used for non-GIF tiles, and returned by getFrameBitmap for GIF tiles whose frame
     * is not cached.
     */
    public Bitmap frameBitmap;
    /**
     * Row height frameBitmap was loaded for; it also sets the height of the source crop.
     */
    public int cachedHeight;
    /**
     * Tiles drawn per pass; for GIF clips computeFrameTimes overwrites it so it never exceeds the
     * size of frameTimes.
     */
    public int frameCount;
    /**
     * Whole-clip bounds, refreshed each drawStart; scroll offsets are measured from its left edge.
     */
    public android.graphics.Rect clipBounds;
    public LinkedList<Long> frameTimes;
    public ArrayList<Long> pendingFrames;

    public ClipThumbnailRenderer(Context context) {
        super(context);
        pendingFrames = new ArrayList<>();
    }

    @Override
    public void layout(int width, int height, int scrollX, int offsetY) {
        // The tile width is taken from the scrollX argument; width and offsetY are ignored.
        thumbWidth = scrollX;
        thumbHeight = height;
    }

    @Override
    public void drawPlain(Canvas canvas, Rect bounds, TextPaint paint) {

    }


    public final void drawDurationLabel(Canvas canvas, Rect bounds, TextPaint paint) {
        // Float.toString keeps the short decimal form before flooring to one place, so a trim of
        // 2.57 time-base units shows as "2.5s", never rounded up.
        float duration = new BigDecimal(Float.toString(getClip().getTrimLength() * 1.0f / AppContext.getInstance().getTimeBase())).
                setScale(1, RoundingMode.FLOOR).floatValue();
        String text = "" + duration + "s";
        paint.setColor(labelBgColor);
        paint.setTextSize(labelTextSize);

        float textWidth = paint.measureText(text);
        float top = bounds.top + labelMargin;
        // The label hugs the right edge: its box is the text width plus padding on both sides.
        float left = bounds.right - 2 * paddingH - textWidth;

        // The background starts at y 0, runs left, drops to the label's lower edge and arcs back
        // toward the right edge, rounding its lower-left corner.
        Path path = new Path();
        path.moveTo(bounds.right, 0);
        path.lineTo(left, 0);
        path.lineTo(left, top - arcRadius);
        path.arcTo(left, top - 2 * arcRadius, bounds.right, top, 180, -90, false);
        path.lineTo(bounds.right, top);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);

        // The layout is exactly as wide as the background, so ALIGN_CENTER puts the text in the
        // middle of it.
        int lineWidth = (int) (textWidth + 2 * paddingH);
        StaticLayout staticLayout = new StaticLayout(text, paint, lineWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        canvas.save();
        canvas.translate(left, bounds.top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public final void drawSpeedLabel(Canvas canvas, Rect bounds, TextPaint paint) {
        paint.setColor(labelBgColor);
        paint.setTextSize(labelTextSize);

        // The speed text is fixed; the clip's speed is not read.
        String text = "x1.0";
        float textWidth = paint.measureText(text);
        float top = bounds.bottom - labelMargin;
        float right = bounds.left + 2 * paddingH + textWidth;

        // Mirror of the duration tab: it fills the bottom-left corner from x 0 and rounds its
        // upper-right corner with a quarter arc.
        Path path = new Path();
        path.moveTo(0, top);
        path.lineTo(right - arcRadius, top);
        path.arcTo(right - 2 * arcRadius, top, right, top + 2 * arcRadius, 270, 90, false);
        path.lineTo(right, bounds.bottom);
        path.lineTo(0, bounds.bottom);
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);

        int lineWidth = (int) (textWidth + 2 * paddingH);
        StaticLayout staticLayout = new StaticLayout(text, paint, lineWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        canvas.save();
        canvas.translate(bounds.left, bounds.bottom - labelMargin);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public ClipView setClip(Clip clip, int rowHeight) {
        super.setClip(clip, rowHeight);
        return this;
    }

    @Override
    public ClipView setBounds(Rect bounds) {
        super.setBounds(bounds);
        return this;
    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect bounds, int totalWidth, float scale, boolean isOpen, boolean isLock, TextPaint paint) {
        // Also guards the division by thumbWidth below.
        if (thumbWidth <= 0 || thumbHeight <= 0 || bounds.width() <= 0) {
            return;
        }

        canvas.save();

        Path path = new Path();
        path.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        clipBounds = getBounds();
        // One extra tile covers a scrolled partial tile, and a second covers a leftover remainder.
        // For example, width 250 with tile 100 gives 2 + 2 = 4, and width 200 gives 2 + 1 = 3.
        frameCount = bounds.width() / thumbWidth + ((bounds.width() % thumbWidth) == 0 ? 1 : 2);

        // loadFrameBitmap also returns early when cachedHeight already equals the new height.
        if (frameBitmap == null || cachedHeight != bounds.height()) {
            loadFrameBitmap(clip, thumbWidth, bounds.height());
            cachedHeight = bounds.height();
        }

        boolean isMultiBitmap = clip.getPath().endsWith("gif");
        if (isMultiBitmap) {
            if (pendingFrames == null) {
                pendingFrames = new ArrayList<>(10);
            } else {
                pendingFrames.clear();
            }

            // Must run before the loop, since it resets frameCount to match frameTimes.
            computeFrameTimes(clip, totalWidth, scale, bounds);
        }

        if (frameBitmap != null) {
            Rect src = new Rect();
            // Crop a thumbWidth by cachedHeight window from the centre of the bitmap.
            src.left = frameBitmap.getWidth() / 2 - thumbWidth / 2;
            src.right = src.left + thumbWidth;
            src.top = frameBitmap.getHeight() / 2 - cachedHeight / 2;
            src.bottom = src.top + cachedHeight;
            // Pixels of the current tile already scrolled past bounds.left, so tiles stay aligned
            // to the clip start.
            int offset = ((bounds.left - clipBounds.left - leftOffset) % totalWidth);
            RectF dst = new RectF();
            dst.left = bounds.left - offset;
            dst.right = dst.left + thumbWidth;
            dst.top = bounds.top;
            dst.bottom = bounds.bottom;
            int clipWith = (int) (clip.getTrimLength() * 1.0f * thumbWidth * scale);
            // Leftover pixels between the whole clip bounds and the trimmed width, modulo a tile.
            int left = (clipBounds.width() - clipWith) % thumbWidth;

            for (int i = 0; i < frameCount; i++) {
                //for draw the last partial frame;
                float x = dst.right;
                int boundRight = bounds.right;
                if (x > boundRight) {
                    // Trim the source by the same overshoot so the last tile is cut off rather
                    // than squashed.
                    src.right = (int) (src.right - (x - boundRight));
                    dst.right = bounds.right;
                }

                // When selected, only the first tile shifts by that leftover. If it exceeds 1
                // pixel, the tile moves back by a whole tile minus it, so partial frames show at
                // the start.
                if (isSelected() && i == 0) {
                    if (left > 1) {
                        dst.left = dst.left + (left - thumbWidth);
                    } else {
                        dst.left = dst.left + left;
                    }
                    dst.right = dst.left + thumbWidth;
                }

                // GIF tiles draw their own cached frame; still clips reuse frameBitmap.
                canvas.drawBitmap(isMultiBitmap ? getFrameBitmap(clip, i) : frameBitmap, src, dst, paint);
                dst.left += thumbWidth;
                dst.right += thumbWidth;
            }

        }

        // The clip must be a MediaClip here, or the cast throws.
        if (((MediaClip) clip).getFilter() != null) {
            drawFilterIcon(canvas, bounds, paint);
        }
        if (!isEnabled()) {
            if (isOpen) {
                Rect centerBounds = new Rect(bounds);
                // When open, the edge markers are kept clear: left and right shrink by the sign
                // height, top and bottom by the sign width.
                centerBounds.left = (int) (centerBounds.left + getSignHeight());
                centerBounds.top = (int) (centerBounds.top + getSignWidth());
                centerBounds.right = (int) (centerBounds.right - getSignHeight());
                centerBounds.bottom = (int) (centerBounds.bottom - getSignWidth());
                drawSpeedLabel(canvas, centerBounds, paint);
                drawDurationLabel(canvas, centerBounds, paint);
            } else {
                drawSpeedLabel(canvas, bounds, paint);
                drawDurationLabel(canvas, bounds, paint);
            }
        }

        canvas.restore();

        // Runs after drawing so the misses collected by getFrameBitmap during this pass are
        // requested together.
        if (isMultiBitmap) {
            requestFrames(clip, totalWidth, 1.0f / scale);
        }
    }

    public final Bitmap getFrameBitmap(Clip clip, int position) {
        // Position stays below the size of frameTimes because the loop is bounded by the
        // frameCount from computeFrameTimes.
        long time = frameTimes.get(position);
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), time, false);
        if (bitmap != null) {
            return bitmap;
        }

        // Record the miss for requestFrames and show the still image until the frame arrives.
        pendingFrames.add(time);
        return frameBitmap;
    }

    public final void drawFilterIcon(Canvas canvas, Rect bounds, Paint paint) {
        // Margin in raw pixels from the top-left corner of the bounds.
        int size = 8;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_clip_has_filter);
        // The drawable is rasterised into a new bitmap on every call, at its intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas h = new Canvas(bitmap);
        drawable.setBounds(0, 0, h.getWidth(), h.getHeight());
        drawable.draw(h);

        RectF dst = new RectF(bounds.left + size, bounds.top + size, bounds.left + bitmap.getWidth() + size,
                bounds.top + bitmap.getHeight() + size);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
    }

    public final void loadFrameBitmap(Clip clip, int width, int height) {
        if (cachedHeight == height) {
            return;
        }

        // The still image is cached under time 0 for the clip path.
        frameBitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), 0, false);
        if (frameBitmap != null) {
            return;
        }

        Logger.debug(tag, "mBitMap no cache");
        frameBitmap = BitmapUtils.decodeSampledBitmap(clip.getPath(), width, height);
        if (frameBitmap == null) {
            return;
        }

        float scaleWidth = width * 1.0f / frameBitmap.getWidth();
        float scaleHeight = height * 1.0f / frameBitmap.getHeight();
        // The larger factor makes the bitmap cover both target sides. For a target of 100 by 60, a
        // 200 by 100 bitmap gives max(0.5, 0.6) = 0.6, so it becomes 120 by 60 and the centred
        // crop fills the tile.
        float scale = Math.max(scaleWidth, scaleHeight);
        if (scale != 1.0f) {
            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (frameBitmap.getWidth() * scale),
                    (int) (frameBitmap.getHeight() * scale), false);
        }

        ClipDataUtil.putBitmapFromCache(frameBitmap, clip.getPath(), 0);
    }

    public final void computeFrameTimes(Clip clip, int width, float scale, Rect bounds) {
        if (clip == null) {
            return;
        }

        if (frameTimes == null) {
            frameTimes = new LinkedList<>();
        }
        frameTimes.clear();

        float clipFrameWidth = 1.0f;
        // Time step per tile: 1 at scale 1 or above, else 1/scale, so a scale of 0.5 steps 2 units
        // per tile.
        float speedScale = 1.0f / scale;
        if (speedScale >= clipFrameWidth) {
            clipFrameWidth = speedScale;
        }
        // The integer division counts whole tiles scrolled. For example, 350 px skipped with width
        // 100 gives 3 tiles, so the start is getStart() + 3 × step.
        float time = clip.getStart() + ((bounds.left - clipBounds.left - leftOffset) / width) * clipFrameWidth;
        float framePixelWidth = width;
        int clipPixelWidth = (int) (clip.getTrimLength() * 1.0f * framePixelWidth * scale);
        int leftPixelOffset = clipBounds.width() - clipPixelWidth;

        // Two spare tiles cover partial tiles at both ends.
        frameCount = (int) (bounds.width() * 1.0f / framePixelWidth + 2);

        if (isSelected()) {
            //in case of displaying incomplete frames;
            int offset = leftPixelOffset / width;
            // For example, a leftover of 250 px with width 100 gives 2 whole tiles and 50 px left.
            // The remainder adds one more, so time moves back 3 steps and frameCount grows by 1.
            int remainder = leftPixelOffset % width;
            int tile = 0;
            if (remainder > 1) {
                tile = 1;
            }

            offset += tile;
            frameCount += tile;
            time -= offset * clipFrameWidth;
        }

        for (int i = 0; i < frameCount; i++) {
            // Each tile at or before 0 shows the 0 frame, so the list keeps one time per tile. The
            // first time past the clip length ends the list and sets frameCount to its size.
            if (time <= 0) {
                frameTimes.add(0L);
            } else if (time > clip.getLength()) {
                frameCount = frameTimes.size();
                break;
            } else {
                frameTimes.add((long) time);
            }

            time += clipFrameWidth;
        }
    }

    public final void requestFrames(Clip clip, int totalWidth, float speed) {
        if (!CollectionUtils.isEmpty(pendingFrames)) {
            // speed is truncated to a whole number before it becomes an interval of speed ×
            // 1,000,000, so 2.5 becomes 2,000,000. For a clip at position 0 on the main track, the
            // last argument is the trim start scaled by 1,000,000 × den / num; otherwise it is −1.
            TimelineCache.getInstance().queryFrame(clip.getMid(), totalWidth, clip.getPath(), pendingFrames, 1000 * 1000 * (long) (speed),
                    (clip.getPosition() == 0L && clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel()) ? clip.getTrimRange().mStart * 1000000L * clip.getFrameRate().den / clip.getFrameRate().num : -1L);
        }
    }

    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect bounds, int totalWidth, float scale, boolean isOpen, boolean isLock, TextPaint paint) {

    }
}
