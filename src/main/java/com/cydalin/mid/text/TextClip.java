/*
 * A clip on a track that carries text styling (text, font, bold and italic, fill color, alignment,
 * spacing, in and out values, border, shadow, box size) and publishes its on-screen layout through
 * LiveData. Border, shadow and size are final objects owned by the clip. setBorder, setShadow and
 * setSize copy values into them and then call updateLayoutParams, which fills the one
 * TextLayoutParams from size, transform scale, angle and center and pushes it to observers. Text
 * size and transform scale feed each other: setTextSize clamps to 10..310 and sets a uniform scale
 * of size/100, while setTransformScale derives the size as scale width times 100.
 */
package com.cydalin.mid.text;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;

public class TextClip extends Clip<TextClip> implements ITextClip, ICopying<TextClip> {
    public int mAlign;
    public int mAnimationAlpha;
    /**
     * Final and owned by this clip: setBorder copies values into it rather than replacing it. A
     * reference obtained from getBorder therefore stays live and sees later changes.
     */
    public final TextBorder mBorder;
    public boolean mBold;
    public double mCharSpace;
    public int mFillColor;
    public String mFontName;
    public double mInRation;
    public boolean mItalic;
    public double mLineSpace;
    public double mOutRation;
    /**
     * One instance that updateLayoutParams mutates in place and republishes. Every observer of
     * mLayoutParams holds this same object and sees later edits through it.
     */
    public final TextLayoutParams mParams;
    public final MutableLiveData<TextLayoutParams> mLayoutParams;
    /**
     * Written only by setTextSize, always with the clamped size.
     */
    public final MutableLiveData<Double> mTextSizeLiveData;
    public final TextShadow mShadow;
    public String mText;
    public double mTextSize;
    public final SizeF mSize;
    public boolean mAlreadyScaled;

    /**
     * The fields must be initialised before updateLayoutParams runs, because it reads mSize and
     * writes mParams and mLayoutParams. If no transform exists yet, a null scale publishes 1.0 and
     * a null center publishes 0.5, 0.5. Defaults are text size 100, line space -30, and a border
     * and shadow that are enabled with all numbers zero.
     */
    public TextClip(int trackIndex) {
        super(trackIndex);
        this.mSize = new SizeF(0.0, 0.0);
        this.mParams = new TextLayoutParams();
        this.mLayoutParams = new MutableLiveData<>();
        this.mTextSizeLiveData = new MutableLiveData<>();
        this.mTextSize = 100.0;
        this.mLineSpace = -30.0;
        this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
        this.mBorder = new TextBorder(true, 0, 0, 0, 0);
        updateLayoutParams();
    }

    public TextClip(int trackIndex, String originPath) {
        super(trackIndex, originPath);
        this.mSize = new SizeF(0.0, 0.0);
        this.mParams = new TextLayoutParams();
        this.mLayoutParams = new MutableLiveData<>();
        this.mTextSizeLiveData = new MutableLiveData<>();
        this.mTextSize = 100.0;
        this.mLineSpace = -30.0;
        this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
        this.mBorder = new TextBorder(true, 0, 0, 0, 0);
        updateLayoutParams();
    }

    /**
     * Unlike the first two constructors, this one ends in InitClip, which copies the source's
     * style and publishes the layout params itself.
     */
    public TextClip(int trackIndex, TextClip oriClip) {
        super(trackIndex, oriClip);
        this.mSize = new SizeF(0.0, 0.0);
        this.mParams = new TextLayoutParams();
        this.mLayoutParams = new MutableLiveData<>();
        this.mTextSizeLiveData = new MutableLiveData<>();
        this.mTextSize = 100.0;
        this.mLineSpace = -30.0;
        this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
        this.mBorder = new TextBorder(true, 0, 0, 0, 0);
        InitClip(oriClip);
    }

    public TextClip(TextClip textClip) {
        super(textClip);
        this.mSize = new SizeF(0.0, 0.0);
        this.mParams = new TextLayoutParams();
        this.mLayoutParams = new MutableLiveData<>();
        this.mTextSizeLiveData = new MutableLiveData<>();
        this.mTextSize = 100.0;
        this.mLineSpace = -30.0;
        this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
        this.mBorder = new TextBorder(true, 0, 0, 0, 0);
        InitClip(textClip);
    }

    @Override
    public TextClip copy() {
        return new TextClip(this);
    }

    @Override
    public int getAlign() {
        return this.mAlign;
    }

    @Override
    public TextBorder getBorder() {
        return this.mBorder;
    }

    @Override
    public double getCharSpace() {
        return this.mCharSpace;
    }

    @Override
    public int getFillColor() {
        return this.mFillColor;
    }

    @Override
    public String getFontName() {
        return this.mFontName;
    }

    @Override
    public double getInRange() {
        return this.mInRation;
    }

    @Override
    public double getLineSpace() {
        return this.mLineSpace;
    }

    @Override
    public double getOutRange() {
        return this.mOutRation;
    }

    @Override
    public TextShadow getShadow() {
        return this.mShadow;
    }

    @Override
    public SizeF getSize() {
        return this.mSize;
    }

    @Override
    public String getText() {
        return this.mText;
    }

    public LiveData<TextLayoutParams> getTextLayoutParams() {
        return this.mLayoutParams;
    }

    @Override
    public double getTextSize() {
        // Double.compare distinguishes 0.0 from -0.0, so only positive zero is mapped to the
        // default of 100; -0.0 is returned unchanged.
        if (Double.compare(this.mTextSize, 0.0d) == 0) {
            return 100.0d;
        }
        return this.mTextSize;
    }

    public LiveData<Double> getTextSizeLiveData() {
        return this.mTextSizeLiveData;
    }

    @Override
    public void InitClip(TextClip textClip) {
        // Reads through the source's getters, so a zero text size arrives as 100. mTextSize is
        // assigned directly, which skips setTextSize's clamp and the transform scale it would set.
        // setSize, setShadow and setBorder copy into this clip's own objects, so the two clips
        // share no size, shadow or border instance; each of those calls also publishes layout
        // params before the final update.
        this.mText = textClip.getText();
        this.mFontName = textClip.getFontName();
        this.mBold = textClip.isBold();
        this.mItalic = textClip.isItalic();
        this.mTextSize = textClip.getTextSize();
        this.mFillColor = textClip.getFillColor();
        this.mAlign = textClip.getAlign();
        this.mCharSpace = textClip.getCharSpace();
        this.mLineSpace = textClip.getLineSpace();
        this.mInRation = textClip.getInRange();
        this.mOutRation = textClip.getOutRange();
        this.mAnimationAlpha = textClip.mAnimationAlpha;
        this.mAlreadyScaled = textClip.mAlreadyScaled;
        setSize(textClip.getSize());
        setShadow(textClip.getShadow());
        setBorder(textClip.getBorder());
        updateLayoutParams();
    }

    @Override
    public boolean isBold() {
        return this.mBold;
    }

    @Override
    public boolean isItalic() {
        return this.mItalic;
    }

    @Override
    public void release() {
    }

    @Override
    public void setAlign(int align) {
        // Values other than 0, 1 and 2 are ignored and the previous alignment is kept; for
        // example, setAlign(3) changes nothing.
        if (align == 0 || align == 1 || align == 2) {
            this.mAlign = align;
        }
    }

    @Override
    public void setAlreadyScaled(boolean sizeScale) {
        this.mAlreadyScaled = sizeScale;
    }

    @Override
    public void setBold(boolean bold) {
        this.mBold = bold;
    }

    @Override
    public void setBorder(TextBorder border) {
        // Null is ignored. Otherwise the five values are copied into mBorder, which keeps its
        // identity, and the layout params are republished.
        if (border == null) {
            return;
        }
        this.mBorder.mEnable = border.mEnable;
        this.mBorder.mSize = border.mSize;
        this.mBorder.mColor = border.mColor;
        this.mBorder.mAlpha = border.mAlpha;
        this.mBorder.mBlurRadius = border.mBlurRadius;
        updateLayoutParams();
    }

    @Override
    public void setCharSpace(double charSpace) {
        this.mCharSpace = charSpace;
    }

    @Override
    public void setFillColor(int fillColor) {
        this.mFillColor = fillColor;
    }

    @Override
    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    @Override
    public void setInRange(double range) {
        this.mInRation = range;
    }

    @Override
    public void setItalic(boolean italic) {
        this.mItalic = italic;
    }

    @Override
    public void setLineSpace(double lineSpace) {
        this.mLineSpace = lineSpace;
    }

    @Override
    public void setOutRang(double range) {
        this.mOutRation = range;
    }

    @Override
    public void setShadow(TextShadow shadow) {
        // Same pattern as setBorder: null is ignored and the six values are copied into the clip's
        // own shadow.
        if (shadow == null) {
            return;
        }
        this.mShadow.mEnable = shadow.mEnable;
        this.mShadow.mColor = shadow.mColor;
        this.mShadow.mAlpha = shadow.mAlpha;
        this.mShadow.mBlurRadius = shadow.mBlurRadius;
        this.mShadow.mDistance = shadow.mDistance;
        this.mShadow.mDirection = shadow.mDirection;
        updateLayoutParams();
    }

    @Override
    public void setSize(SizeF size) {
        // Null is ignored. The width and height are copied into the final mSize, and the layout
        // params are rebuilt from them.
        if (size == null) {
            return;
        }
        this.mSize.mWidth = size.mWidth;
        this.mSize.mHeight = size.mHeight;
        updateLayoutParams();
    }

    @Override
    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public void setTextSize(double size) {
        // This equality check stops the mutual calls with setTransformScale. The nested call
        // recomputes a size from the scale it was just given and returns here when that size
        // matches. Worked example: setTextSize(500) clamps to 310, sets the scale to 3.1 by 3.1,
        // and setTransformScale calls setTextSize(3.1 * 100), which gives 310 and returns.
        if (this.mTextSize == size) {
            return;
        }
        // Sizes below 10 become 10 and sizes above 310 become 310; for example, 4 becomes 10 and
        // the scale becomes 0.1.
        double textSizeUseWidth = Math.min(Math.max(size, 10.0d), 310.0d);
        this.mTextSize = textSizeUseWidth;
        // Scale follows the clamped size so the round trip through setTransformScale settles.
        double scale = 0.01d * textSizeUseWidth;
        setTransformScale(new SizeF(scale, scale));
        // LiveData.setValue may only be called on the main thread, so other threads use postValue.
        // postValue delivers later on the main thread and, if it is called several times before
        // delivery, keeps only the last value.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.mTextSizeLiveData.setValue(Double.valueOf(this.mTextSize));
        } else {
            this.mTextSizeLiveData.postValue(Double.valueOf(this.mTextSize));
        }
    }

    @Override
    public void setTransformScale(SizeF scale) {
        // The scale must be non-null, since its width is read. Only the width sets the text size:
        // a scale of (2, 3) gives setTextSize(200). If 200 differs from the current size, the
        // nested call replaces the scale with a uniform 2 by 2; if the size is already 200, the
        // early return leaves (2, 3) as passed. Neither method updates mParams.
        super.setTransformScale(scale);
        setTextSize(scale.mWidth * 100.0d);
    }

    /**
     * Rebuilds the shared params from the current box size, transform scale, angle and center.
     * Scale changes reach observers only when this runs again.
     */
    public void updateLayoutParams() {
        SizeF size = getSize();
        this.mParams.setWidth(size.mWidth);
        this.mParams.setHeight(size.mHeight);
        SizeF scale = getTransformScale();
        // Only the horizontal scale goes into the params, and a null scale counts as 1.0.
        this.mParams.setScale(scale == null ? 1.0d : scale.mWidth);
        this.mParams.setAngle(getTransformAngle());
        PointF pointF = getTransformCenter();
        if (pointF == null) {
            this.mParams.setCenterX(0.5d);
            this.mParams.setCenterY(0.5d);
        } else {
            this.mParams.setCenterX(pointF.x);
            this.mParams.setCenterY(pointF.y);
        }
        // Uses the same main-thread split as setTextSize. The value sent is always the mParams
        // instance itself.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.mLayoutParams.setValue(this.mParams);
        } else {
            this.mLayoutParams.postValue(this.mParams);
        }
    }
}
