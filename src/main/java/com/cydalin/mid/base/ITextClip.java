/*
 * Declares the diff-tracked properties of editable text: content, font, size, bold and italic,
 * fill colour, border, shadow, spacing, alignment and in/out ratios, plus size and alignment
 * constants. Getters and setters pair by the key string, not the method name. For example,
 * setOutRang writes mOutRation, which getOutRange reads, and getInRange reads mInRation.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextShadow;

/**
 * 可编辑的文字接口
 */
@DiffBean
@DiffInterface
public interface ITextClip {
    /**
     * The default of 100 lies between MIN_TEXT_SIZE 10 and MAX_TEXT_SIZE 310; nothing in this
     * interface clamps setTextSize to that range.
     */
    int DEFAULT_TEXT_SIZE = 100;
    int MIN_TEXT_SIZE = 10;
    int MAX_TEXT_SIZE = 310;
    /**
     * The default line spacing is a negative int, while getLineSpace and setLineSpace use doubles.
     */
    int DEFAULT_LINE_SPACE = -30;
    /**
     * Alignment codes are 0, 1 and 2 for left, centre and right; getAlign and setAlign pass them
     * as plain ints with no enum to restrict the value.
     */
    int ALIGN_LEFT = 0;
    /** 中对齐 */
    int ALIGN_CENTER = 1;
    /** 右对齐 */
    int ALIGN_RIGHT = 2;

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mAlign")
    int getAlign();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mBorder")
    TextBorder getBorder();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mCharSpace")
    double getCharSpace();

    /**
     * The fill colour is a single int, not separate channel values.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mFillColor")
    int getFillColor();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mFontName")
    String getFontName();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mInRation")
    double getInRange();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mLineSpace")
    double getLineSpace();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mOutRation")
    double getOutRange();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mShadow")
    TextShadow getShadow();

    /**
     * mSize is a SizeF, separate from the integer Size type used for media video dimensions.
     */
    @DiffPropertyAccessor(type = AccessorType.Get, name = "mSize")
    SizeF getSize();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mText")
    String getText();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mTextSize")
    double getTextSize();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mBold")
    boolean isBold();

    @DiffPropertyAccessor(type = AccessorType.Get, name = "mItalic")
    boolean isItalic();

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mAlign")
    void setAlign(int align);

    /**
     * mAlreadyScaled has only this Set accessor; no getter in this interface reads it back.
     */
    @DiffPropertyAccessor(type = AccessorType.Set, name = "mAlreadyScaled")
    void setAlreadyScaled(boolean scaled);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mBold")
    void setBold(boolean bold);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mBorder")
    void setBorder(TextBorder border);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mCharSpace")
    void setCharSpace(double charSpace);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mFillColor")
    void setFillColor(int fillColor);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mFontName")
    void setFontName(String fontName);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mInRation")
    void setInRange(double inRange);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mItalic")
    void setItalic(boolean italic);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mLineSpace")
    void setLineSpace(double lineSpace);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mOutRation")
    void setOutRang(double at);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mShadow")
    void setShadow(TextShadow shadow);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mSize")
    void setSize(SizeF size);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mText")
    void setText(String text);

    @DiffPropertyAccessor(type = AccessorType.Set, name = "mTextSize")
    void setTextSize(double textSize);
}
