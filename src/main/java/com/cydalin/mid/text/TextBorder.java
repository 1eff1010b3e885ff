/*
 * Holds a text outline's enable flag, size, color, alpha and blur radius, and moves these five
 * values between instances and JSON. copy and the copy constructor take a field-by-field snapshot,
 * and equals compares the five fields one by one. toSerializer and deSerializer use the same five
 * keys, each spelled like its field, so a serialized border reads back into equal values.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

public class TextBorder implements ICopying<TextBorder>, IDataSerializer {
    public int mAlpha;
    public int mBlurRadius;
    public int mColor;
    public boolean mEnable;
    public int mSize;

    public TextBorder() {
    }

    /**
     * Arguments run enable, size, color, alpha, blur radius, which differs from the declared field
     * order. Callers pass them by position; TextClip's default (true, 0, 0, 0, 0) is an enabled
     * border with every number zero.
     */
    public TextBorder(boolean enable, int size, int color, int alpha, int blurRadius) {
        this.mEnable = enable;
        this.mSize = size;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
    }

    /**
     * Copies value by value, so later edits to either border leave the other unchanged. A null
     * argument throws NullPointerException when its first field is read.
     */
    public TextBorder(TextBorder textBorder) {
        this.mEnable = textBorder.mEnable;
        this.mSize = textBorder.mSize;
        this.mColor = textBorder.mColor;
        this.mAlpha = textBorder.mAlpha;
        this.mBlurRadius = textBorder.mBlurRadius;
    }

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(boolean enable, int size, int color, int alpha, int blurRadius) {
        this.mEnable = enable;
        this.mSize = size;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
    }

    @Override
    public void deSerializer(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        try {
            // A present object overwrites all five fields, because optBoolean and optInt return
            // false or 0 for a key that is missing or not convertible. For example, {"mSize": 4}
            // sets the size to 4 and resets mEnable, mColor, mAlpha and mBlurRadius to false or 0.
            this.mEnable = json.optBoolean("mEnable");
            this.mSize = json.optInt("mSize");
            this.mColor = json.optInt("mColor");
            this.mAlpha = json.optInt("mAlpha");
            this.mBlurRadius = json.optInt("mBlurRadius");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TextBorder copy() {
        return new TextBorder(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact-class test means a subclass instance never equals a plain TextBorder, even
        // when all five fields match.
        if (other == null || TextBorder.class != other.getClass()) {
            return false;
        }
        TextBorder that = (TextBorder) other;
        if (that.mEnable != this.mEnable) {
            return false;
        }
        if (that.mAlpha != this.mAlpha) {
            return false;
        }
        if (that.mBlurRadius != this.mBlurRadius) {
            return false;
        }
        if (that.mColor != this.mColor) {
            return false;
        }
        if (that.mSize != this.mSize) {
            return false;
        }
        return true;
    }

    public int getAlpha() {
        return this.mAlpha;
    }

    public int getBlurRadius() {
        return this.mBlurRadius;
    }

    public int getColor() {
        return this.mColor;
    }

    public int getSize() {
        return this.mSize;
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject serializer = new JSONObject();
        try {
            // These keys are the ones deSerializer reads, so passing this object back to
            // deSerializer restores all five values.
            serializer.put("mEnable", this.mEnable);
            serializer.put("mSize", this.mSize);
            serializer.put("mColor", this.mColor);
            serializer.put("mAlpha", this.mAlpha);
            serializer.put("mBlurRadius", this.mBlurRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializer;
    }

    @Override
    public String toString() {
        return "TextBorder{mEnable=" + this.mEnable + ", mSize=" + this.mSize + ", mColor=" + this.mColor + ", mAlpha=" + this.mAlpha + ", mBlurRadius=" + this.mBlurRadius + '}';
    }
}
