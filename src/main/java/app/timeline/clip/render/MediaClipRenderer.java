/*
 * Draws a media clip on the timeline as a strip of thumbnails, and in its end form as a round
 * thumbnail over a colored bar. drawStart records the track bounds, clips the canvas to a rounded
 * rectangle and picks one of three strips: GIF frames, one still image repeated for clips of
 * infinite length, or per-time video frames. The GIF and video strips run three steps over shared
 * fields. collectFrameTimes fills frameTimes. The draw step looks each time up in the cache,
 * records misses in missingFrameTimes and pendingFrames, and draws lastBitmap in their place.
 * requestFrames then asks TimelineCache for the misses.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;

import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.logging2.Logger;
import app.timeline.cache.ClipFrameTimeUtil;
import app.timeline.cache.TimelineCache;
import app.timeline.view.ClipView;
import app.util2.BitmapUtils;
import app.util2.ColorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MediaClipRenderer extends ClipView {

    public final String logTag = MediaClipRenderer.class.getSimpleName();

    /**
     * Pixel sizes read once from dimension resources. normalTrackHeight sizes the round thumbnail
     * in drawEnd and the left padding; trackBarHeight sets the bar height and the knob diameter.
     */
    public final int normalTrackHeight;
    public final int trackBarHeight;
    /**
     * 需要绘制的帧的时间。
     */
    public LinkedList<Long> frameTimes = new LinkedList<>();
    /**
     * 待加载的帧。
     */
    public HashMap<Integer, Object> pendingFrames = new HashMap<>();
    /**
     * 待加载的帧的时间。
     */
    public ArrayList<Long> missingFrameTimes = new ArrayList<>();
    /**
     * 保存上一次的Bitmap。
     */
    public Bitmap lastBitmap = null;

    /**
     * Set by drawStart from getBounds(). The tile layout and frame-time math in every strip method
     * read it, so drawStart must run before them.
     */
    public Rect trackBounds;

    /**
     * Built on the first GIF decode in loadFrame and reused by later calls. It stays null if
     * building fails, so the next decode attempt tries again.
     */
    public pl.droidsonroids.gif.GifDrawable gifDecoder;

    public MediaClipRenderer(Context context) {
        super(context);

        trackBarHeight = context.getResources().getDimensionPixelSize(R.dimen.track_bar_height);
        normalTrackHeight = context.getResources().getDimensionPixelSize(R.dimen.normal_track_height);
    }

    /**
     * Only delegates to ClipView and returns this, so calls can be chained.
     */
    @Override
    public ClipView setClip(Clip clip, int type) {

        super.setClip(clip, type);
        return this;
    }

    @Override
    public void drawStart(Canvas canvas, Clip clip, Rect bounds, int thumbnailSize, float clipPixelsPerMs, boolean clipTypeChanged, boolean controlsVisible, TextPaint clipPaint) {


        // A zero scale would make the frame interval in collectFrameTimes infinite, so nothing is
        // drawn.
        if (clipPixelsPerMs == 0) {
            return;
        }

        // Misses are recorded afresh on each draw. requestFrames only queries when this map is
        // non-empty after the strip has been drawn.
        if(pendingFrames!=null){
            pendingFrames.clear();
        }

        // Tiles are half the thumbnail size and the scale is doubled, so tileSize *
        // scaledPixelsPerMs equals thumbnailSize * clipPixelsPerMs and clip pixel widths stay the
        // same. For example, thumbnailSize 100 at 0.05 px/ms gives 50-pixel tiles at 0.1 px/ms.
        // Bitmaps are fetched at twice the tile size and cropped.
        int tileSize = thumbnailSize / 2;
        float scaledPixelsPerMs = clipPixelsPerMs * 2.0f;

        canvas.save();

        // Everything drawn before the restore below is cut to the rounded outline of bounds, using
        // the radius from ClipView.
        Path clipPath = new Path();
        clipPath.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom,
                radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        trackBounds = getBounds();
        if (clip instanceof MediaClip) {
            MediaClip mediaClip = (MediaClip) clip;

            // The extension test on the path string comes first, so a GIF that is also of infinite
            // length still takes the GIF strip.
            if (clip.getPath().endsWith("gif")) {
                drawGifFrames(canvas, bounds, tileSize, tileSize, tileSize, scaledPixelsPerMs, clipPaint);
            } else if (mediaClip.isInfiniteLength()) {
                drawTiledFrames(canvas, bounds, tileSize, tileSize, tileSize, scaledPixelsPerMs, clipPaint);
            } else {
                drawTrimmedFrames(canvas, bounds, tileSize, tileSize, tileSize, scaledPixelsPerMs, clipPaint);
            }
        }

        canvas.restore();
    }

    /**
     * Draws one still image repeated across bounds. clipPx is the trim length in pixels and px is
     * the remainder of the track width beyond it. offsetPx snaps the first tile to the stride
     * grid: with bounds.left 130, track left 0, strokePadding 2 and stride 50, offsetPx is 28 and
     * the first tile starts at 102.
     */
    public final void drawTiledFrames(Canvas canvas, Rect bounds, int strideSize, int tileWidth, int tileHeight, float pixelsPerMs, TextPaint clipPaint) {

        int clipPx = (int) (clip.getTrimLength() * 1.0f * strideSize * pixelsPerMs);
        int width = trackBounds.width();
        int px = (width - clipPx) % strideSize;
        int offsetPx = (bounds.left - trackBounds.left - strokePadding) % strideSize;

        Rect target = new Rect();
        Rect thumbnailBounds = new Rect();
        thumbnailBounds.left = bounds.left - offsetPx;
        thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        thumbnailBounds.top = bounds.top;
        thumbnailBounds.bottom = thumbnailBounds.top + tileHeight;

        // 当前片段被选中时，按剩余宽度调整起始位置。
        if (isSelected()) {
            // A remainder above one pixel pulls the start back by the rest of a tile: width 330,
            // clipPx 300 and stride 50 give px 30 and a shift of -20. A remainder of 0 or 1 shifts
            // by that amount instead.
            if (px > 1) {
                thumbnailBounds.left += px - tileWidth;
            } else {
                thumbnailBounds.left += px;
            }

            thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        }

        // 获取两倍尺寸的位图。
        Clip clip = this.clip;
        int cacheTileSize = strideSize * 2;
        // The image is cached under the path at time 0. Without it, nothing is drawn.
        Bitmap bitmap = getScaledBitmap(clip, cacheTileSize, cacheTileSize);

        if (bitmap == null) {
            return;
        }
        // The whole bitmap is scaled into each tile, with no crop, until a tile starts at or past
        // bounds.right. Tiles crossing the edges are cut by the canvas clip.
        while (thumbnailBounds.left < bounds.right) {
            target.left = 0;
            target.right = bitmap.getWidth();
            target.top = 0;
            target.bottom = bitmap.getHeight();

            canvas.drawBitmap(bitmap, target, thumbnailBounds, clipPaint);

            thumbnailBounds.left += tileWidth;
            thumbnailBounds.right += tileWidth;
        }
    }

    /**
     * The order of steps matters: collectFrameTimes, then drawCachedFrames, which records misses,
     * then requestFrames, which sends them. fullSampleSize is whole milliseconds per pixel: 0.1
     * px/ms gives 10, and any scale above 1 px/ms gives 0.
     */
    public final void drawTrimmedFrames(Canvas canvas, Rect bounds, int strideSize, int tileWidth, int tileHeight, float pixelsPerMs, TextPaint clipPaint) {

        int time1 = 1;
        int fullSampleSize = (int) (time1 / pixelsPerMs);
        collectFrameTimes(clip, strideSize, pixelsPerMs, bounds, false);

        // 首选使用缓存的缩略图，在边界内绘制。
        drawCachedFrames(canvas, clip, strideSize, clipPaint, bounds, tileWidth, tileHeight, pixelsPerMs);

        // 获取缩略图
        int cacheTileSize = strideSize * 2;
        requestFrames(clip, cacheTileSize, fullSampleSize);
    }

    /**
     * Follows the same order as drawTrimmedFrames, but frame times stay raw clip times and
     * drawFrameStrip looks them up through loadFrame.
     */
    public final void drawGifFrames(Canvas canvas, Rect bounds, int strideSize, int tileWidth, int tileHeight, float pixelsPerMs, TextPaint clipPaint) {

        // 收集需要绘制的帧的时间。
        collectFrameTimes(clip, strideSize, pixelsPerMs, bounds, true);

        // 首选使用缓存的缩略图，在边界内绘制。
        drawFrameStrip(canvas, clip, strideSize, clipPaint, bounds, tileWidth, tileHeight, pixelsPerMs);

        // 重新获取缩略图
        int cacheTileSize = strideSize * 2;
        int scale = (int) (1 / pixelsPerMs);
        requestFrames(clip, cacheTileSize, scale);
    }




    /**
     * Returns the clip's still image sized to cover width by height. A cache hit under the path
     * string at time 0 is returned as is. On a miss the file is decoded, scaled by the larger
     * ratio so neither side falls short, and cached under the same key. For example, 100 by 100
     * from a 200 by 400 decode gives scale max(0.5, 0.25) = 0.5 and a 100 by 200 bitmap. A failed
     * decode logs and returns null, and nothing is cached.
     */
    public final Bitmap getScaledBitmap(Clip clip, int width, int height) {
        Bitmap bitmap =ClipDataUtil.getBitmapFromCache(clip.getPath()+"",0,false);
        if (bitmap != null) {
            return bitmap;
        } else {
            Logger.debug(logTag, "Couldn't find cached bitmap.");

            bitmap = BitmapUtils.decodeSampledBitmap(clip.getPath(), width, height);

            if (bitmap == null) {
                Logger.error(logTag, "Decode bitmap from path " + clip.getPath() + " failed!");
                return null;
            }

            float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
            if (scale != 1.0f) {
                int newWidth = (int) (bitmap.getWidth() * scale);
                int newHeight = (int) (bitmap.getHeight() * scale);
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            }

            ClipDataUtil.putBitmapFromCache(bitmap,clip.getPath()+"",0);
            return bitmap;
        }
    }

    /**
     * 绘制`End`部分的缩略图。
     *
     * @param canvas             画布。
     * @param clip               需要绘制的视频片段。
     * @param bounds             绘制的矩形区域。
     * @param thumbnailSize      缩略图尺寸。
     * @param clipPixelsPerMs    片段每毫秒占的像素数。
     * @param clipPaint          画笔。
     */
    @Override
    public void drawEnd(Canvas canvas, Clip clip, Rect bounds, int thumbnailSize, float clipPixelsPerMs, boolean clipTypeChanged, boolean controlsVisible, TextPaint clipPaint) {

        // Infinite-length media clips use the still image. GIFs may decode their first frame. Any
        // other clip takes the cached frame at its start time, which records a miss if absent and
        // may return lastBitmap instead.
        Bitmap bitmap = null;

        if (clip instanceof MediaClip && clip.isInfiniteLength()) {
            bitmap = getScaledBitmap(clip, thumbnailSize, thumbnailSize);
        } else{
            if(clip.getPath().endsWith("gif")){
                bitmap = loadFrame(clip, clip.getStart(), thumbnailSize, true);
            }else{
                long time = ClipFrameTimeUtil.computeTimestampUs(clip, clip.getStart());
                bitmap = getCachedFrame(time);
            }
        }

        if (bitmap != null) {
            // The thumbnail is a circle of diameter normalTrackHeight at the top-left of bounds.
            // The whole bitmap is scaled into that square and clipped to the oval.
            Path clipPath = new Path();
            RectF thumbnailBounds = new RectF(bounds.left, bounds.top, bounds.left + normalTrackHeight, bounds.top + normalTrackHeight);
            clipPath.addOval(thumbnailBounds, Path.Direction.CW);

            canvas.save();
            canvas.clipPath(clipPath);
            Rect target = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, target, thumbnailBounds, clipPaint);

            canvas.restore();
        }

        // The bar fills the bottom trackBarHeight pixels from the left padding to the right edge,
        // with ends rounded at half its height. A circle of the same diameter marks its left end.
        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_pip));
        RectF barBound = new RectF(bounds.left + getLeftPadding(), bounds.bottom - trackBarHeight, bounds.right, bounds.bottom);
        canvas.drawRoundRect(barBound, trackBarHeight >> 1, trackBarHeight >> 1, clipPaint);

        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_pip_accent));
        RectF knob = new RectF(barBound.left, barBound.top, barBound.left + trackBarHeight, bounds.bottom);
        canvas.drawOval(knob.left, knob.top, knob.right, knob.bottom, clipPaint);
    }

    @Override
    public int getLeftPadding() {
        // Returns half the normal track height only when drawMode is 2, e.g. 40 gives 20;
        // otherwise 0.
        return drawMode == 2 ? normalTrackHeight >> 1 : 0;
    }

    @Override
    public void drawPlain(Canvas canvas, Rect bounds, TextPaint clipPaint) {
        clipPaint.setColor(ColorUtils.getColor(R.color.clip_bg_color_pip));
        // Pill shape: the corner radius is half the height.
        canvas.drawRoundRect(new RectF(bounds), bounds.height() >> 1, bounds.height() >> 1, clipPaint);
    }

    /**
     * Layout does nothing; all geometry comes from the bounds passed to each draw call.
     */
    @Override
    public void layout(int l, int t, int r, int b) {

    }

    /**
     * Fills frameTimes with one time per tile column across bounds, in order; a null clip leaves
     * it empty. The interval is milliseconds per column, 1/clipPixelsPerMs, never below 0.5.
     */
    public final void collectFrameTimes(Clip clip, int thumbnailSize, float clipPixelsPerMs, Rect bounds, boolean isGif) {

        // 清空上次的帧时间。
        frameTimes.clear();
        if (clip == null) {
            return;
        }

        float interval = 1 / clipPixelsPerMs;
        if (interval < 0.5f) {
            interval = 0.5f;
        }

        // The pixel offset is divided by thumbnailSize in integer arithmetic, so the start is a
        // whole number of intervals past clip start: an offset of 128 at size 50 gives 2. count
        // adds two columns for partial tiles at the edges.
        float time = clip.getStart() + (bounds.left - trackBounds.left - strokePadding) / thumbnailSize * 1f * interval;
        int clipPx = (int) (clip.getTrimLength() * 1.0f * thumbnailSize * clipPixelsPerMs);
        int width = trackBounds.width();
        int count = (int) (bounds.width() * 1f / thumbnailSize + 2);

        Logger.debug(logTag, "clipPx == " + clipPx + ", width == " + width);

        // When selected, time moves back by the tiles that fit in the width beyond clipPx. A
        // remainder above one pixel adds one more step and one more column, matching the shifted
        // first tile in the draw methods.
        if (isSelected()) {
            int px = (width - clipPx) % thumbnailSize;
            int steps = (width - clipPx) / thumbnailSize;
            if (px > 1) {
                ++steps;
                ++count;
            }
            time = time - steps * interval;
        }

        for (int i = 0; i < count; i++) {
            // All times at or before zero collapse into a single first-frame entry 0, added only
            // while the list is still empty.
            if (time <= 0) {
                //取首帧
                if (frameTimes.isEmpty()) {
                    frameTimes.add(0L);
                }
            } else {
                // The loop stops at the first time past the clip length, so the list can be
                // shorter than count.
                if (time > clip.getLength()) {
                    //查完了结束
                    return;
                } else {
                    // GIF times stay raw for loadFrame. Other times are converted by
                    // ClipFrameTimeUtil to the timestamp used as the cache key.
                    if (isGif) {
                        frameTimes.add((long) time);
                    } else {
                        long timestamp = ClipFrameTimeUtil.computeTimestampUs(clip, (long) time);
                        frameTimes.add(timestamp);
                    }
                }
            }

            time += interval;
        }

    }

    /**
     * Draws cached frames on the same tile grid and selection shift as drawTiledFrames.
     */
    public final void drawCachedFrames(Canvas canvas, Clip clip, int thumbnailSize, Paint clipPaint, Rect bounds, int tileWidth, int tileHeight, float pixelsPerMs) {

        int clipPx = (int) (clip.getTrimLength() * 1.0f * thumbnailSize * pixelsPerMs);
        int width = trackBounds.width();
        int px = (width - clipPx) % thumbnailSize;
        int offsetPx = (bounds.left - trackBounds.left - strokePadding) % thumbnailSize;

        Rect target = new Rect();
        Rect thumbnailBounds = new Rect();
        thumbnailBounds.left = bounds.left - offsetPx;
        thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        thumbnailBounds.top = bounds.top;
        thumbnailBounds.bottom = thumbnailBounds.top + tileHeight;

        // 当前片段被选中时，按剩余宽度调整起始位置。
        if (isSelected()) {
            if (px > 1) {
                thumbnailBounds.left += px - tileWidth;
            } else {
                thumbnailBounds.left += px;
            }

            thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        }

        //draw bitmaps
        missingFrameTimes.clear();
        // missingFrameTimes was emptied just above, so it holds only this draw's misses. Each tile
        // takes the centre tileWidth by tileHeight region of its bitmap: a 100 by 100 frame with
        // 50-pixel tiles uses 25..75 on both axes. A tile advances even without a bitmap, so later
        // frames keep their columns.
        for (int i = 0; i < frameTimes.size(); i++) {
            long time = frameTimes.get(i);
            Bitmap bitmap = getCachedFrame(time);

            if (bitmap != null) {
                target.left = bitmap.getWidth() / 2 - tileWidth / 2;
                target.right = target.left + tileWidth;
                target.top = bitmap.getHeight() / 2 - tileHeight / 2;
                target.bottom = target.top + tileHeight;

                canvas.drawBitmap(bitmap, target, thumbnailBounds, clipPaint);
            }

            thumbnailBounds.left += tileWidth;
            thumbnailBounds.right += tileWidth;
        }

    }


    // 获取缓存的帧，未命中时记录为待加载。
    public final Bitmap getCachedFrame(long time) {

        // The cache key is the clip path plus the time. A miss with a known path is recorded in
        // both collections, the map keyed by the time cast to int, and the previous hit is
        // returned as a placeholder, or null if there is none yet. A hit becomes the new
        // placeholder and clears its time from both collections.
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), time,false);
        if (bitmap == null) {

            // 帧没有加载完毕，将其添加到待加载列表。
            if (clip.getPath() != null) {
                missingFrameTimes.add(time);
                pendingFrames.put((int) time, null);
            }

            if (lastBitmap != null) {
                //返回上一个位图。
                bitmap = lastBitmap;
            }
        } else {
            // 帧加载完毕。
            lastBitmap = bitmap;
            // Only the first matching list entry is removed, so repeated misses of one time remain
            // in the list while the map holds a single key.
            missingFrameTimes.remove(Long.valueOf(time));
            pendingFrames.remove((int) time);
        }

        return bitmap;
    }


    /**
     * Sends missingFrameTimes only when pendingFrames is non-empty. The sample size is cast to
     * long before multiplying by one million, so 10.7 becomes 10,000,000. The last argument is
     * trim start * 1,000,000 * frame-rate denominator / numerator when the clip is at position 0
     * on the main track level, and -1 otherwise.
     */
    public final void requestFrames(Clip clip, int thumbnailSize, float fullSampleSize) {
        // 发送缺失的帧。
        if (pendingFrames != null && !pendingFrames.isEmpty()) {
            TimelineCache.getInstance().queryFrame(clip.getMid(), thumbnailSize,
                    clip.getPath(), missingFrameTimes, (long) fullSampleSize * 1000 * 1000,
                    (clip.getPosition() == 0 && clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel()) ? clip.getTrimRange().mStart * 1000000L * clip.getFrameRate().den / clip.getFrameRate().num : -1L);
        }
    }

    /**
     * Same tile layout as drawCachedFrames, but frames come through loadFrame, which can decode
     * GIF frames while drawing. missingFrameTimes is cleared before the tiles are drawn.
     */
    public final void drawFrameStrip(Canvas canvas, Clip clip, int thumbnailSize, TextPaint clipPaint, Rect bounds, int tileWidth, int tileHeight, float pixelsPerMs) {

        int clipPx = (int) (clip.getTrimLength() * 1.0f * thumbnailSize * pixelsPerMs);
        int width = trackBounds.width();
        int px = (width - clipPx) % thumbnailSize;
        int offsetPx = (bounds.left - trackBounds.left - strokePadding) % thumbnailSize;

        Rect target = new Rect();
        Rect thumbnailBounds = new Rect();
        thumbnailBounds.left = bounds.left - offsetPx;
        thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        thumbnailBounds.top = bounds.top;
        thumbnailBounds.bottom = thumbnailBounds.top + tileHeight;

        // 当前片段被选中时，按剩余宽度调整起始位置。
        if (isSelected()) {
            if (px > 1) {
                thumbnailBounds.left += px - tileWidth;
            } else {
                thumbnailBounds.left += px;
            }

            thumbnailBounds.right = thumbnailBounds.left + tileWidth;
        }

        //draw bitmaps
        missingFrameTimes.clear();
        for (Long time : frameTimes) {

            // isGif is false here, so a miss is only recorded and filled with lastBitmap; no GIF
            // decoding happens in the strip.
            Bitmap bitmap = loadFrame(clip, time, tileWidth, false);

            if (bitmap != null) {
                target.left = bitmap.getWidth() / 2 - tileWidth / 2;
                target.right = target.left + tileWidth;
                target.top = bitmap.getHeight() / 2 - tileHeight / 2;
                target.bottom = target.top + tileHeight;

                canvas.drawBitmap(bitmap, target, thumbnailBounds, clipPaint);
            }

            thumbnailBounds.left += tileWidth;
            thumbnailBounds.right += tileWidth;
        }

    }

    /**
     * Works like getCachedFrame, but when isGif is set and no placeholder exists, it decodes the
     * frame itself.
     */
    public final Bitmap loadFrame(Clip clip, long time, int thumbnailSize, boolean isGif) {
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), time,false);
        if (bitmap == null) {

            // 帧没有加载完毕，将其添加到待加载列表。
            if (clip.getPath() != null) {
                missingFrameTimes.add(time);
                pendingFrames.put((int) time, null);
            }

            if (lastBitmap != null) {
                //返回上一个位图。
                bitmap = lastBitmap;
            }

            // Decoding needs both isGif and no lastBitmap, so once any frame has been hit, misses
            // show the previous frame instead.
            if (bitmap == null && isGif) {
                if (gifDecoder == null) {
                    try {
                        pl.droidsonroids.gif.GifDrawableBuilder builder = new pl.droidsonroids.gif.GifDrawableBuilder();
                        builder.from(clip.getPath());
                        gifDecoder = builder.build();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The decoder seeks to time * 1000 / the app frame rate, truncated to int.
                bitmap = gifDecoder != null ? gifDecoder.seekToPositionAndGet((int) (time * 1000 / AppContext.getInstance().getFps())) : null;

                if (bitmap != null) {
                    // Scales to cover a square of thumbnailSize: a 200 by 100 frame at 50 gives
                    // max(0.25, 0.5) = 0.5, or 100 by 50. The result is cached under path and
                    // time, but the miss stays recorded until a later lookup hits.
                    float scale = Math.max(thumbnailSize * 1f / bitmap.getWidth(), thumbnailSize * 1f / bitmap.getHeight());
                    if (scale != 1.0f) {
                        int newWidth = (int) (bitmap.getWidth() * scale);
                        int newHeight = (int) (bitmap.getHeight() * scale);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                    }

                    ClipDataUtil.putBitmapFromCache(bitmap,clip.getPath(),time);
                }
            }
        } else {
            // 帧加载完毕。
            lastBitmap = bitmap;
            missingFrameTimes.remove(Long.valueOf(time));
            pendingFrames.remove((int) time);
        }
        return bitmap;
    }


}
