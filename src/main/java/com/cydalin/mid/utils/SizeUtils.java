/*
 * Converts between dp and pixels using the application context's display metrics, and computes how
 * one size scales to fit another. getImageScale reads only an image file's bounds and passes them
 * to getScale. The remaining methods read display density, dpi or width directly.
 */
package com.cydalin.mid.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;

import app.core.AppContext;

public class SizeUtils {

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates; 322 dp at
     * density 2.75 is 885.5, giving 885.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, AppContext.getInstance().getContext().getResources().getDisplayMetrics());
    }

    public static int pxToDp(int px) {
        // Uses the same display density that dpToPx uses, so the two methods are inverses apart
        // from rounding.
        return Math.round(px / AppContext.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public static SizeF getImageScale(String imagePath, Size mClipSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  //只读取图片尺寸
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight without
        // allocating pixels; a file that cannot be decoded leaves them at -1.
        BitmapFactory.decodeFile(imagePath, options);
        Size media = new Size(options.outWidth, options.outHeight);
        return getScale(media, mClipSize);
    }

    /**
     * 计算是展示两个尺寸的比例
     *
     * @param base  基尺 比如姜片的可是尺寸，视频的画布尺寸
     * @param other 被比尺寸，比如老姜片，视频片段的尺寸
     * @return 返回尺寸，被比尺寸可以按返回的尺寸放到基尺尺寸中。
     */
    public static SizeF getScale(Size base, Size other) {
        if (base == null) return null;
        int otherHeight = base.mHeight;
        int otherWidth = base.mWidth;
        int imageWidth = other.mWidth;
        int imageHeight = other.mHeight;
        // Cross-multiplication compares the two aspect ratios without dividing. If other is
        // relatively wider, the width factor is set and the height factor is 1.0; otherwise the
        // reverse. For base 1080x1920 and other 1920x1080: 1920*1920 = 3686400 > 1080*1080 =
        // 1166400, so the width factor ≈ 3.16.
        if (imageWidth * otherHeight > imageHeight * otherWidth) {
            return new SizeF((imageWidth * otherHeight) / (float) (imageHeight * otherWidth), 1.0);
        } else {
            return new SizeF(1.0, (imageHeight * otherWidth) / (float) (imageWidth * otherHeight));
        }
    }

    /**
     * 获取像素比显示因子
     *
     * @return 缩放因子
     */
    public static float getPixelScaleFactor() {
        // 160 dpi is Android's baseline density, so a 320 xdpi screen gives 2.0.
        return (AppContext.getInstance().getContext().getResources().getDisplayMetrics().xdpi / 160f);
    }

    public static double getWidth() {
        WindowManager wm = (WindowManager) AppContext.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        return width;
    }

}
