/*
 * Builds placeholder frame bitmaps for a clip and caches them. When a clip id has no cached list,
 * it decodes one resource image at the requested size and draws a frame label on a copy of it for
 * each unit of the clip's length. The lists are keyed by the clip id as a string and kept in the
 * one instance that newInstance returns.
 */
package com.cydalin.mid.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.ArrayMap;

import com.belnebex.R;
import com.cydalin.mid.base.Clip;

import app.util2.BitmapUtils;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipDataTest {
    public static final String TAG = "ClipDataTest";
    public static ClipDataTest mClipDataTest;
    public Map<String, List<Bitmap>> clipBitmap = new ArrayMap<>();

    public ClipDataTest() {
        // This replaces the ArrayMap from the field initializer, so the cache is a HashMap.
        clipBitmap = new HashMap<>();
    }

    public static ClipDataTest newInstance() {
        // The instance is created on the first call and reused afterwards.
        if (mClipDataTest == null) {
            mClipDataTest = new ClipDataTest();
        }
        return mClipDataTest;
    }

    public List<Bitmap> getClipAllFrame(Clip clip,int w,int h) {
        List<Bitmap> bitmaps = clipBitmap.get(clip.getMid() + "");
        // w and h matter only when the list is built. Later calls for the same clip return the
        // cached bitmaps whatever size they ask for. A cached empty list is rebuilt.
        if (bitmaps == null || bitmaps.isEmpty()) {
            Bitmap base=BitmapUtils.decodeSampledResource(ColorUtils.getContext().getResources(), R.drawable.img_simple_small,w,h);
            long length=clip.getLength();
            Paint mPaint=new Paint();
            mPaint.setStrokeWidth(5f);
            mPaint.setColor(Color.GREEN);
            mPaint.setTextSize(10);
            bitmaps=new ArrayList<>();
            // Length 3 gives three bitmaps labelled 0, 1 and 2, while length 0 gives an empty
            // list.
            for (int i=0;i<length;i++){
                // The copy must be mutable because Canvas can only draw on a mutable bitmap.
                Bitmap bitmap=base.copy(Bitmap.Config.RGB_565,true);
                Canvas canvas=new Canvas(bitmap);
                String msg = "第_" + i + "帧";
                canvas.drawText(msg, 10, 50, mPaint);
                bitmaps.add(bitmap);
            }
            clipBitmap.put(clip.getMid() + "", bitmaps);
        }
        return bitmaps;
    }
}
