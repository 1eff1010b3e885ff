/*
 * Static helpers over the VideoClipFrameCache singleton, plus frame index arithmetic for sampling
 * a clip at a zoom scale. Single-frame reads go to the cache's memory lookup or its general lookup
 * according to isCover. Per-scale maps of frame bitmaps are stored and fetched by scale and clip
 * id.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Map;

public class ClipDataUtil {

    public static final String TAG = "ClipDataUtil";
    public static final int COVER_FRAME_INDEX = Integer.MIN_VALUE;

    public static Bitmap getBitmapFromCache(String clipId, long frameIndex, boolean isCover){
        VideoClipFrameCache frameCache = VideoClipFrameCache.getInstance();
        Bitmap bitmap;
        if(isCover){
            bitmap = frameCache.getBitmapMemoryCache(clipId, frameIndex);
        }else{
            bitmap = frameCache.getBitmapCache(clipId, frameIndex);
        }
        return bitmap;
    }
    public static void putBitmapFromCache(Bitmap bitmap, String clipId, long frameIndex){
        // Without a flag, the bitmap is stored with isCover set to false.
        putBitmapFromCache(bitmap, clipId, frameIndex, false);
    }
    public static void putBitmapFromCache(Bitmap bitmap, String clipId, long frameIndex, boolean isCover){
        VideoClipFrameCache.getInstance().putBitmapCache(bitmap, clipId, frameIndex, isCover);
    }

    public static Map<Integer, Bitmap> getFrameBitmapListFromCache(double scale, String clipId){
        return VideoClipFrameCache.getInstance().getBitmapCacheByScale(scale, clipId);
    }

    public static void putFrameBitmaps2Cache(final Map<Integer, Bitmap> frames, double scale, String clipId){
        VideoClipFrameCache.getInstance().putVideoCacheByScale(scale,clipId, frames);
    }

    /**
     * Strict window around expectedFrame: with scale 4, frames 99 through 101 match expectedFrame
     * 100, but 98 and 102 do not.
     */
    public static boolean isInNearBy(long frameIndex, long expectedFrame, float scale){
        // halfWindow is a float, so for odd scales the window can hold fractional bounds. For
        // example, scale 3 with expected frame 100 accepts only frames 99 to 101.
        float halfWindow = scale / 2;
        if(frameIndex > (expectedFrame - halfWindow) && frameIndex < (expectedFrame + halfWindow)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Steps from start to end inclusive in increments of scale and takes the frame nearest the
     * middle of each step, clamping to end - 1. For example, start 0, end 10 and scale 4 give i =
     * 0, 4 and 8, which map to 2, 6 and 10; 10 is clamped to 9, so the result is [2, 6, 9]. scale
     * must be positive, or the loop never ends.
     */
    public static ArrayList<Long> getCompressFrameIndexList(long start, long end, float scale){
        long frameIndex;
        ArrayList<Long> frameIndexList = new ArrayList<>();
        for(float i=start; i<=end; i+=scale){
            frameIndex  = (long) Math.floor(i + (scale / 2));
            if(frameIndex < end){
                frameIndexList.add(frameIndex);
            }else{
                frameIndexList.add(end - 1);
            }

        }
        return frameIndexList;
    }

    public static Bitmap getScaledBitmap(Bitmap srcBmp, int outW, int outH){
        // Passing false selects nearest-neighbour sampling without filtering.
        return Bitmap.createScaledBitmap(srcBmp, outW, outH, false);
    }
}
