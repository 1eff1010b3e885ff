/*
 * Holds a text shadow's enable flag, color, alpha, blur radius, distance and direction, and
 * copies, compares, hashes and serializes them as one value. equals and hashCode cover the same
 * six fields, so equal shadows hash alike and can serve as map keys. The JSON keys are spelled
 * like the fields, so toSerializer output fed back into deSerializer restores all six values.
 * TextClip keeps its own instance and copies into it through setShadow.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class TextShadow implements ICopying<TextShadow>, IDataSerializer {
    public int mAlpha;
    public int mBlurRadius;
    public int mColor;
    public int mDirection;
    public int mDistance;
    public boolean mEnable;

    public TextShadow() {
    }

    /**
     * Arguments run enable, color, alpha, blur radius, distance, direction. TextClip's default
     * (true, 0, 0, 0, 0, 0) is an enabled shadow with every number zero.
     */
    public TextShadow(boolean enable, int color, int alpha, int blurRadius, int distance, int direction) {
        this.mEnable = enable;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
        this.mDistance = distance;
        this.mDirection = direction;
    }

    /**
     * A field-by-field copy that backs copy(); the new shadow shares no state with the source. A
     * null source throws NullPointerException.
     */
    public TextShadow(TextShadow shadow) {
        this.mEnable = shadow.mEnable;
        this.mColor = shadow.mColor;
        this.mAlpha = shadow.mAlpha;
        this.mBlurRadius = shadow.mBlurRadius;
        this.mDistance = shadow.mDistance;
        this.mDirection = shadow.mDirection;
    }

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(boolean enable, int color, int alpha, int blurRadius, int distance, int direction) {
        this.mEnable = enable;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
        this.mDistance = distance;
        this.mDirection = direction;
    }

    @Override
    public void deSerializer(JSONObject json) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        try {
            // A present object overwrites all six fields, because optBoolean and optInt return
            // false or 0 for a key that is missing or not convertible. For example, {"mColor": 5}
            // sets the color and clears the enable flag, alpha, blur radius, distance and
            // direction.
            this.mEnable = json.optBoolean("mEnable");
            this.mColor = json.optInt("mColor");
            this.mAlpha = json.optInt("mAlpha");
            this.mBlurRadius = json.optInt("mBlurRadius");
            this.mDistance = json.optInt("mDistance");
            this.mDirection = json.optInt("mDirection");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TextShadow copy() {
        return new TextShadow(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The exact-class test keeps equals symmetric: a subclass instance is never equal to a
        // plain TextShadow.
        if (other == null || TextShadow.class != other.getClass()) {
            return false;
        }
        TextShadow that = (TextShadow) other;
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
        if (that.mDirection != this.mDirection) {
            return false;
        }
        if (that.mDistance != this.mDistance) {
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

    public int getDirection() {
        return this.mDirection;
    }

    public int getDistance() {
        return this.mDistance;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares. Any field added to equals must also be
        // added here, or equal shadows could hash differently.
        return Objects.hash(Boolean.valueOf(this.mEnable), Integer.valueOf(this.mColor), Integer.valueOf(this.mAlpha), Integer.valueOf(this.mBlurRadius), Integer.valueOf(this.mDistance), Integer.valueOf(this.mDirection));
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject serializer = new JSONObject();
        try {
            // Written with the same keys that deSerializer reads. Each value is a primitive, so
            // every field produces exactly one entry.
            serializer.put("mEnable", this.mEnable);
            serializer.put("mColor", this.mColor);
            serializer.put("mAlpha", this.mAlpha);
            serializer.put("mBlurRadius", this.mBlurRadius);
            serializer.put("mDistance", this.mDistance);
            serializer.put("mDirection", this.mDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializer;
    }

    @Override
    public String toString() {
        return "TextShadow{mEnable=" + this.mEnable + ", mColor=" + this.mColor + ", mAlpha=" + this.mAlpha + ", mBlurRadius=" + this.mBlurRadius + ", mDistance=" + this.mDistance + ", mDirection=" + this.mDirection + '}';
    }
}
