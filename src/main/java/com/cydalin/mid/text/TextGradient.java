/*
 * Plain holder for a two-color text gradient: an enable flag, start and end colors and a type
 * value. It is set only through the reflective set method and read through getters; until then,
 * all fields are 0 or false.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

public class TextGradient {
    public int mEndColor;
    public boolean mEnable;
    public int mStartColor;
    public int mType;

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(boolean enable, int startColor, int endColor, int type) {
        this.mEnable = enable;
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        this.mType = type;
    }

    public int getEndColor() {
        return this.mEndColor;
    }

    public int getStartColor() {
        return this.mStartColor;
    }

    public int getType() {
        return this.mType;
    }

    public boolean isEnable() {
        return this.mEnable;
    }
}
