/*
 * Adapts a text clip to the native text clip. Style and layout setters write to the native clip
 * and then call updateInfo. updateInfo copies the native size into the wrapped TextClip and has it
 * recompute its layout, so the Java-side box follows the native size. Line breaks are converted
 * between newline and carriage return on the way in and out. A transform scale is turned into a
 * font size. The fill colour is kept natively as a colour plus a separate alpha.
 */
package com.cydalin.mid.bridge;

import android.graphics.Color;

import com.cydalin.jni.NativeTextClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;

/**
 * TextClip 与 NativeTextClip 间的桥接类
 */
public class TextClipBridge extends ClipBridge<NativeTextClip> implements ITextClip {

    public TextClipBridge(ClipBridgeManager manager, NativeTextClip nativeClip, int mid) {
        super(manager, nativeClip, mid);
    }

    @Override
    public SizeF getTransformScale() {
        return mClip.getTransformScale();
    }

    @Override
    public void setTransformScale(SizeF scale) {
        // 缩放换算为字号，限制在[10,310]
        double fontSize = Math.min(Math.max(scale.mWidth * 100, 10), 310);
        // Only the width scale is used. For example, 1.5 gives font size 150, 0.05 gives 5 and is
        // raised to 10, and 4.0 gives 400 and is lowered to 310. The scale itself is not passed to
        // native; updateInfo writes the wrapped clip's own scale back.
        getNativeClip().setFontSize(fontSize);
        updateInfo();
    }

    @Override
    public void setTransformCenter(PointF center) {
        // Centre and angle are handled by the base class, and the wrapped clip's layout is
        // refreshed afterwards.
        super.setTransformCenter(center);
        updateInfo();
    }

    @Override
    public void setTransformAngle(double angle) {
        super.setTransformAngle(angle);
        updateInfo();
    }

    @Override
    public double getInRange() {
        return getNativeClip().getInRange();
    }

    @Override
    public void setInRange(double range) {
        // The in range, the out range and the already-scaled flag are dropped without notice when
        // the native clip reports ranges as disabled.
        if (isRangeEnable()) {
            getNativeClip().setInRange(range);
        }
    }

    @Override
    public double getOutRange() {
        return getNativeClip().getOutRange();
    }

    @Override
    public void setOutRang(double range) {
        if (isRangeEnable()) {
            getNativeClip().setOutRang(range);
        }
    }

    @Override
    public void setAlreadyScaled(boolean enabled) {
        if (isRangeEnable()) {
            getNativeClip().setAlreadyScaled(enabled);
        }
    }

    private boolean isRangeEnable() {
        return getNativeClip().isRangeEnable();
    }

    @Override
    public String getText() {
        String text = getNativeClip().getText();
        if (text == null) {
            return null;
        } else {
            // The native text uses carriage returns as line breaks, and they are turned back into
            // newlines, the reverse of setText.
            text = text.replaceAll("\r", "\n");
            return text;
        }
    }

    @Override
    public void setText(String text) {
        if (text == null) {
            // A null text becomes empty, so the native side always receives a string. Newlines
            // become carriage returns; for example, "a\nb" is stored as "a\rb".
            text = "";
        }
        text = text.replaceAll("\n", "\r");
        getNativeClip().setText(text);
        updateInfo();
    }

    @Override
    public void setCharSpace(double space) {
        getNativeClip().setCharSpace(space);
        updateInfo();
    }

    @Override
    public double getLineSpace() {
        return getNativeClip().getLineSpace();
    }

    @Override
    public void setLineSpace(double space) {
        getNativeClip().setLineSpace(space);
        updateInfo();
    }

    @Override
    public int getAlign() {
        // Any native value other than centre or right is reported as left.
        int alignType = getNativeClip().getAlignType();
        switch (alignType) {
            case NativeTextClip.ALIGN_CENTER:
                return ITextClip.ALIGN_CENTER;
            case NativeTextClip.ALIGN_RIGHT:
                return ITextClip.ALIGN_RIGHT;
            case NativeTextClip.ALIGN_LEFT:
            default:
                return ITextClip.ALIGN_LEFT;
        }
    }

    @Override
    public void setAlign(int align) {
        // Unknown values leave the alignment unchanged, and no updateInfo follows here.
        switch (align) {
            case ITextClip.ALIGN_CENTER:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_CENTER);
                break;
            case ITextClip.ALIGN_RIGHT:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_RIGHT);
                break;
            case ITextClip.ALIGN_LEFT:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_LEFT);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isItalic() {
        return getNativeClip().isFontItalic();
    }

    @Override
    public void setItalic(boolean italic) {
        getNativeClip().setFontItalic(italic);
        updateInfo();
    }

    @Override
    public boolean isBold() {
        return getNativeClip().isFontBold();
    }

    @Override
    public void setBold(boolean bold) {
        getNativeClip().setFontBold(bold);
        updateInfo();
    }

    @Override
    public String getFontName() {
        return getNativeClip().getFontName();
    }

    @Override
    public void setFontName(String fontName) {
        getNativeClip().setFontName(fontName);
        updateInfo();
    }

    @Override
    public double getTextSize() {
        return getNativeClip().getFontSize();
    }

    @Override
    public void setTextSize(double size) {
        getNativeClip().setFontSize(size);
        updateInfo();
    }

    @Override
    public int getFillColor() {
        // Colour and alpha are stored separately on the native side, and the colour's own alpha
        // byte is replaced by the stored alpha. For example, colour 0x00FF0000 with alpha 128
        // gives 0x80FF0000.
        int color = getNativeClip().getFaceColor();
        int alpha = getNativeClip().getFaceAlpha();
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void setFillColor(int color) {
        // The full ARGB value goes to setFaceColor, its alpha byte is also stored on its own, and
        // no updateInfo follows.
        getNativeClip().setFaceColor(color);
        int alpha = Color.alpha(color);
        getNativeClip().setFaceAlpha(alpha);
    }

    @Override
    public TextBorder getBorder() {
        return getNativeClip().getBorder();
    }

    @Override
    public void setBorder(TextBorder border) {
        // The border is dereferenced without a null check, and each field is passed separately.
        getNativeClip().setBorder(
                border.mEnable,
                border.mSize,
                border.mColor,
                border.mAlpha,
                border.mBlurRadius
        );
        updateInfo();
    }

    @Override
    public TextShadow getShadow() {
        return getNativeClip().getShadow();
    }

    @Override
    public void setShadow(TextShadow shadow) {
        getNativeClip().setShadow(
                shadow.mEnable,
                shadow.mColor,
                shadow.mAlpha,
                shadow.mBlurRadius,
                shadow.mDistance,
                shadow.mDirection
        );
        updateInfo();
    }

    @Override
    public SizeF getSize() {
        return getNativeClip().getSize();
    }

    @Override
    public void setSize(SizeF size) {
        if (size == null) {
            return;
        }
        // A null size is ignored, and a non-null size is written to native without updateInfo.
        getNativeClip().setSize(size.mWidth, size.mHeight);
    }

    /**
     * 该方法的作用是在创建桥接对象之后，同步底层数据到桥接对象
     */
    @Override
    public void syncNoneAnnotationFieldWhenCreated() {
        super.syncNoneAnnotationFieldWhenCreated();
        // Refreshes the wrapped clip once after creation, so its size and layout match the native
        // clip from the start.
        updateInfo();
    }

    private void updateInfo() {
        // Does nothing unless the wrapped clip is a TextClip. The size comes from the native clip
        // and the scale from the wrapped clip itself, and then the layout is recomputed.
        if (mClip instanceof TextClip) {
            TextClip clip = (TextClip) mClip;
            clip.setSize(getSize());
            clip.setTransformScale(getTransformScale());
            clip.updateLayoutParams();
        }
    }

    @Override
    public double getCharSpace() {
        // Character spacing is read from the wrapped TextClip rather than the native clip, using
        // an unchecked cast.
        return ((TextClip)mClip).getCharSpace();
    }
}
