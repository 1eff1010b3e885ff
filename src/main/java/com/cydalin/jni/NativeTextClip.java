/*
 * Wraps a native text clip behind a handle: each instance method except getTextNativePtr fetches
 * the pointer from getTextNativePtr and forwards it to a static native method, so a subclass can
 * redirect every text call by overriding that one method. Getters that return structured data
 * create an empty holder (SizeF, TextControlPoints, TextBorder, TextShadow) and let native code
 * fill it. A few setters check or reshape input in Java first: alignment must be one of the five
 * ALIGN_* codes, alpha must be 0 to 256, the color's alpha byte is stripped, and font size is
 * rounded to an int. setText reads both spacings, replaces the text, then writes the spacings
 * back.
 */
package com.cydalin.jni;

import android.graphics.Color;

import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextControlPoints;
import com.cydalin.mid.text.TextFace;
import com.cydalin.mid.text.TextFont;
import com.cydalin.mid.text.TextGradient;
import com.cydalin.mid.text.TextShadow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NativeTextClip extends NativeClip {

    /**
     * Source-only marker for the MODE_* values below; it is discarded at compile time and adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    /**
     * Source-only marker that setAlignType puts on its parameter; like the other markers here, it
     * is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Align {}

    /**
     * Alignment codes 0 to 4; setAlignType forwards only these five values and returns false for
     * anything else.
     */
    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_RIGHT = 1;

    public static final int ALIGN_CENTER = 2;

    public static final int ALIGN_AVERAGE = 3;

    public static final int ALIGN_OVERLAY = 4;

    // 固定宽高
    public static final int MODE_TEXT_BACK_SIZE = 0;

    // 自适应宽高
    public static final int MODE_TEXT_AUTO_SIZE = 1;

    /**
     * Source-only marker for the FILL_TYPE_* codes 0 to 2, with no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FillType {}

    public static final int FILL_TYPE_COLOR = 0;

    public static final int FILL_TYPE_GRADIENT = 1;

    public static final int FILL_TYPE_TEXTURE = 2;

    public long mTextNativePtr;

    /**
     * Creates a reference to the native text clip.
     * @param handle native text clip pointer
     */
    public NativeTextClip(long handle) {
        // Only the handle is passed on; getTextNativePtr later reads the pointer back through
        // getNativeRef from the base class.
        super(handle);
    }

    /**
     * nativeGetTextSize returns nothing, so the caller always gets the new SizeF, whether or not
     * native code wrote to it.
     */
    public SizeF getSize() {
        SizeF size = new SizeF();
        nativeGetTextSize(getTextNativePtr(), size);
        return size;
    }

    /**
     * Fills the caller's SizeF in place; a null argument is ignored, so nothing reaches native
     * code.
     */
    public void getSize(SizeF size) {
        if (size != null) {
            nativeGetTextSize(getTextNativePtr(), size);
        }
    }

    /**
     * A null holder returns false without a native call; otherwise the native success flag is
     * returned and the holder holds whatever native code wrote.
     */
    public boolean getControlPoints(TextControlPoints controlPoints) {
        return controlPoints != null && nativeGetControlPoints(getTextNativePtr(), controlPoints);
    }


    /**
     * Unlike the overload, a failed native read yields null rather than the allocated holder, so
     * callers must check for null.
     */
    public TextControlPoints getControlPoints() {
        TextControlPoints controlPoints = new TextControlPoints();
        boolean result = nativeGetControlPoints(getTextNativePtr(), controlPoints);
        return result ? controlPoints : null;
    }

    /**
     * 获取字体大小
     *
     * @return the nativeCLipTxt's character size.
     */
    public double getFontSize() {
        return nativeGetFontSize(getTextNativePtr());
    }

    public boolean isFontBold() {
        return nativeIsFontBold(getTextNativePtr());
    }

    public boolean isFontItalic() {
        return nativeIsFontItalic(getTextNativePtr());
    }

    /**
     * 获取字体
     */
    public String getFontName() {
        return nativeGetFontName(getTextNativePtr());
    }

    /**
     * 获取字符间距
     *
     * @return the nativeCLipTxt's character space.
     */
    public double getCharSpace() {
        return nativeGetCharSpace(getTextNativePtr());
    }

    /**
     * 获取行间距
     *
     * @return the nativeCLipTxt's line space.
     */
    public double getLineSpace() {
        return nativeGetLineSpace(getTextNativePtr());
    }

    /**
     * 获取字体对齐方式
     *
     * @return the nativeCLipTxt's alignType, like {@link #ALIGN_LEFT}...
     */
    public int getAlignType() {
        // The raw native int is returned as is, without being checked against the ALIGN_* codes.
        return nativeGetAlignType(getTextNativePtr());
    }

    /**
     * 获取字体颜色
     *
     * @return the nativeCLipTxt's character's color.
     */
    public int getFaceColor() {
        return nativeGetFaceColor(getTextNativePtr());
    }

    /**
     * 获取当前字体的透明度
     *
     * @return the alpha of current text, range from 0 ~ 256.
     */
    public int getFaceAlpha() {
        return nativeGetFaceAlpha(getTextNativePtr());
    }

    public String getText() {
        return nativeGetText(getTextNativePtr());
    }

    /**
     * Width and height go to nativeSetTipsSize unchanged, with no bounds check; nativeSetViewSize
     * is a separate entry point that this method does not use.
     */
    public void setSize(double width, double height)
    {
        nativeSetTipsSize(getTextNativePtr(), width, height);
    }

    /**
     * The native size is an int, so the height is rounded half up before the cast: 12.5 becomes
     * 13, and 12.4 becomes 12.
     */
    public boolean setFontSize(double height) {
        return nativeSetFontSize(getTextNativePtr(), (int) Math.round(height));
    }

    public boolean setFontBold(boolean bold) {
        return nativeSetFontBold(getTextNativePtr(), bold);
    }

    public boolean setFontItalic(boolean italic) {
        return nativeSetFontItalic(getTextNativePtr(), italic);
    }

    public boolean setFontName(String face) {
        return nativeSetFontName(getTextNativePtr(), face);
    }

    public boolean setCharSpace(double dSpace) {
        return nativeSetCharSpace(getTextNativePtr(), dSpace);
    }

    public boolean setLineSpace(double dSpace) {
        return nativeSetLineSpace(getTextNativePtr(), dSpace);
    }

    /**
     * Only the five ALIGN_* codes pass, so for example 5 or -1 returns false and leaves the native
     * state untouched.
     */
    public boolean setAlignType(@Align int align) {
        if (align == ALIGN_LEFT || align == ALIGN_RIGHT
                || align == ALIGN_AVERAGE || align == ALIGN_CENTER
                || align == ALIGN_OVERLAY) {
            return nativeSetAlignType(getTextNativePtr(), align);
        }
        return false;
    }

    public boolean setFaceColor(int color) {
        // alpha is dropped, only RGB is passed to native
        color = (Color.red(color) << 16) | (Color.green(color) << 8) | (Color.blue(color));
        // Example: 0x80FF8040 becomes 0x00FF8040 (red FF, green 80, blue 40); opacity is set
        // separately through setFaceAlpha.
        return nativeSetFaceColor(getTextNativePtr(), color);
    }

    public boolean setFaceAlpha(int alpha) {
        // The range is inclusive at both ends, so 0 and 256 are forwarded, while -1 or 257 return
        // false without a native call.
        return alpha < 0 || alpha > 256 ? false : nativeSetFaceAlpha(getTextNativePtr(), alpha);
    }

    /**
     * Arguments are forwarded in order with no range checks; shadowBlurRadius fills the native
     * edgeblur parameter and borderColor fills clr.
     */
    public boolean setBorder(boolean enable, int alpha, int borderSize, int shadowBlurRadius, int borderColor) {
        return nativeSetBorder(getTextNativePtr(), enable, alpha, borderSize, shadowBlurRadius, borderColor);
    }

    /**
     * Unlike setFaceAlpha, none of these values is range-checked in Java before it is forwarded.
     */
    public boolean setShadow(boolean enable, int alpha, int blurRadius, int color, int direction, int distance) {
        return nativeSetShadow(getTextNativePtr(), enable, alpha, blurRadius, color, direction, distance);
    }

    public boolean setText(String str) {
        // native text replacement resets spacing, so restore it afterwards
        double charSpace = getCharSpace();
        double lineSpace = getLineSpace();
        // Spacing is read before the text is replaced and written back afterwards; the returned
        // flag reports only the text replacement, not whether restoring either spacing succeeded.
        boolean result = nativeSetText(getTextNativePtr(), str);
        setCharSpace(charSpace);
        setLineSpace(lineSpace);
        return result;
    }

    /**
     * The native success flag is ignored, so a new TextBorder is returned even when the native
     * read fails.
     */
    public TextBorder getBorder() {
        TextBorder border = new TextBorder();
        nativeGetBorder(getTextNativePtr(), border);
        return border;
    }

    /**
     * As with getBorder, the native flag is discarded and the fresh holder is always returned.
     */
    public TextShadow getShadow() {
        TextShadow shadow = new TextShadow();
        this.nativeGetShadow(getTextNativePtr(), shadow);
        return shadow;
    }

    /**
     * Every native call in this class gets its pointer from here; VirtualNativeTextClip overrides
     * this method so that text calls use its separate text handle instead of the clip handle.
     */
    public long getTextNativePtr() {
        return getNativeRef();
    }

    /**
     * The transform overrides pass the text pointer rather than the clip handle, which matters
     * only when a subclass overrides getTextNativePtr.
     */
    @Override
    public double getTransformAngle() {
        return nativeGetTransformAngle(getTextNativePtr());
    }

    @Override
    public PointF getTransformCenter() {
        return nativeGetTransformCenter(getTextNativePtr());
    }

    @Override
    public SizeF getTransformScale() {
        return nativeGetTransformScale(getTextNativePtr());
    }

    @Override
    public void setTransformAngle(double angle) {
        nativeSetTransformAngle(getTextNativePtr(), angle);
    }

    @Override
    public void setTransformCenter(double x, double y) {
        nativeSetTransformCenter(getTextNativePtr(), x, y);
    }

    @Override
    public void setTransformScale(double scaleX, double scaleY) {
        nativeSetTransformScale(getTextNativePtr(), scaleX, scaleY);
    }

    /**
     * The native entry points are static and take the text pointer explicitly, so they can be
     * called without an instance; the wrappers above supply getTextNativePtr().
     */
    public static native String nativeGetText(long nativeText);

    public static native boolean nativeSelectAllChar(long nativeText);

    public static native boolean nativeSetCharSelect(long nativeText, int nStart, int count, int selMethod);

    public static native boolean nativeSetText(long nativeText, String str);

    // 字体信息
    public static native boolean nativeGetFont(long nativeText, TextFont nvFont);

    /**
     * Sets several font properties in one call; the size here is a double, while nativeSetFontSize
     * takes an int.
     */
    public static native boolean nativeSetFont(long nativeText, double fFontSize, boolean bBold, boolean bItalic, double fCharSpace, String strFontName, int nAlignType, int nColor);

    public static native double nativeGetFontSize(long nativeText);

    public static native boolean nativeIsFontBold(long nativeText);

    public static native boolean nativeIsFontItalic(long nativeText);

    public static native String nativeGetFontName(long nativeText);

    /**
     * The size is an int, which is why setFontSize rounds its double argument before calling this.
     */
    public static native boolean nativeSetFontSize(long nativeText, int size);

    public static native boolean nativeSetFontBold(long nativeText, boolean bold);

    public static native boolean nativeSetFontItalic(long nativeText, boolean italic);

    public static native boolean nativeSetFontName(long nativeText, String face);

    public static native double nativeGetCharSpace(long nativeText);

    public static native boolean nativeSetCharSpace(long nativeText, double dSpace);

    public static native double nativeGetLineSpace(long nativeText);

    public static native boolean nativeSetLineSpace(long nativeText, double dSpace);

    public static native int nativeGetAlignType(long nativeText);

    public static native boolean nativeSetAlignType(long nativeText, int align);

    public static native boolean nativeGetFace(long nativeText, TextFace nvLook);

    // 字体样式
    public static native boolean nativeSetFace(long nativeText, boolean style, int faceAlpha, int color, int blurRadius, int effect,
                                                boolean useTexture, String texturePath);

    public static native boolean nativeIsFaceEnable(long nativeText);

    public static native int nativeGetFaceAlpha(long nativeText);

    public static native boolean nativeSetFaceEnable(long nativeText, boolean bEnable);

    public static native int nativeGetFaceEffect(long nativeText);

    public static native boolean nativeSetFaceEffect(long nativeText, int faceEffect);

    public static native boolean nativeSetFaceAlpha(long nativeText, int alpha);

    public static native int nativeGetFaceBlurRadius(long nativeText);

    public static native boolean nativeSetFaceBlurRadius(long nativeText, int blur);

    public static native boolean nativeGetTexture(long nativeText, TextFace.TextTexture texture);

    public static native int nativeGetFillType(long nativeText);

    public static native boolean nativeSetFillType(long nativeText, int fillType);

    public static native boolean nativeGetGradient(long nativeText, TextGradient gradient);

    public static native int nativeGetGradientType(long nativeText);

    public static native boolean nativeSetGradientType(long nativeText, int gradientType);

    public static native int nativeGetGradientStartColor(long nativeText);

    public static native boolean nativeSetGradientStartColor(long nativeText, int startColor);

    public static native int nativeGetGradientEndColor(long nativeText);

    public static native boolean nativeSetGradientEndColor(long nativeText, int endColor);

    public static native String nativeGetTexturePath(long nativeText);

    public static native boolean nativeSetTexturePath(long nativeText, String path);

    /* Native CLip Text的填充颜色 */
    public static native int nativeGetFaceColor(long nativeText);

    /**
     * setFaceColor passes only the 24-bit red, green and blue value here.
     */
    public static native boolean nativeSetFaceColor(long nativeText, int rgb);

    // 字体描边信息
    public static native boolean nativeGetBorder(long nativeText, TextBorder nvBorder);

    public static native boolean nativeSetBorder(long nativeText, boolean enable, int alpha, int border, int edgeblur, int clr);

    public static native boolean nativeIsBorderEnable(long nativeText);

    public static native int nativeGetBorderAlpha(long nativeText);

    public static native boolean nativeSetBorderEnable(long nativeText, boolean bEnable);

    public static native int nativeGetBorderSize(long nativeText);

    public static native boolean nativeSetBorderSize(long nativeText, int size);

    public static native int nativeGetBorderBlurRadius(long nativeText);

    public static native boolean nativeSetBorderBlurRadius(long nativeText, int blur);

    public static native int nativeGetBorderColor(long nativeText);

    public static native boolean nativeSetBorderColor(long nativeText, int color);

    public static native boolean nativeSetBorderAlpha(long nativeText, int alpha);

    // 字体阴影信息
    public static native boolean nativeGetShadow(long nativeText, TextShadow nativeShadow);

    public static native boolean nativeSetShadow(long nativeText, boolean enable, int alpha, int blur_radius, int color, int direction, int distance);

    public static native boolean nativeIsShadowEnable(long nativeText);

    public static native int nativeGetShadowAlpha(long nativeText);

    public static native boolean nativeSetShadowEnable(long nativeText, boolean bEnable);

    public static native int nativeGetShadowColor(long nativeText);

    public static native boolean nativeSetShadowColor(long nativeText, int color);

    public static native int nativeGetShadowDirection(long nativeText);

    public static native boolean nativeSetShadowDirection(long nativeText, int direction);

    public static native int nativeGetShadowDistance(long nativeText);

    public static native boolean nativeSetShadowDistance(long nativeText, int distance);

    public static native int nativeGetShadowBlurRadius(long nativeText);

    public static native boolean nativeSetShadowBlurRadius(long nativeText, int blur);

    public static native boolean nativeSetShadowAlpha(long nativeText, int alpha);

    /**
     * Writes into the given holder and returns whether the native read succeeded.
     */
    public static native boolean nativeGetControlPoints(long nativeText, TextControlPoints points);

    public static native void nativeAdjustTextRatio(long nativeText, double ratio);

    public static native void nativeFreeUnUseMemory(long nativeText);

    /**
     * Writes the result into the given SizeF and reports no success or failure.
     */
    public static native void nativeGetTextSize(long nativeText, SizeF size);

    /* 是否是动字效果 */
    public static native boolean nativeHasCharAnimation(long nativeText);

    public static native void nativeSetTipsSize(long nativeText, double width, double height);

    public static native void nativeSetViewSize(long nativeText, double width, double height);

    public static native boolean nativeSetAnimationFile(long nativeText, String file_path);

    public static native void nativeRemoveAnimation(long nativeText);

    /* 设置文字模式(自动适应文字大小|固定字体大小) */
    public static native void nativeSetTextMode(long nativeText, int _mode);

    public static native int nativeGetTextMode(long nativeText);

    public static native int nativeProcessAnimation(long nativeText, int _type, long clip_handle, long group_handle);

    public static native void nativeSetBackInfo(long nativeText, double fRotatedAngle, double fRotatedCenterHOriginal, double fRotatedCenterVOriginal, double fCenterViewHPercent, double fCenterViewVPercent, double nDisplayDirectionView, double fOriginalViewWidth, double nOriginalClipWidth, double nOriginalClipHeight, double fCurrentViewWidth, double fLocalX, double fLocalY, double fOrigFontSize, double fOrigCharSpace, boolean bEditClip);

    public static native void nativeSetEffectInRatio(long nativeText, double fRatio);

    public static native void nativeSetEffectOutRatio(long nativeText, double fRatio);

    public static native void nativeSetTextStatus(long nativeText, boolean bEdited);

    public static native boolean nativeGetTextStatus(long nativeText);

    public static native void nativeSetDuration(long nativeText, double fDuration);

    public static native double nativeGetEffectInRatio(long nativeText);

    public static native double nativeGetEffectOutRatio(long nativeText);

    /**
     * Fills a Size holder rather than the SizeF that nativeGetTextSize uses.
     */
    public static native void nativeGetTextFrameSize(long nativeText, Size size);

    public static native void nativeSetAngle(long nava, double rota);

}
