/*
 * Holds a width and height as doubles and moves them to and from a JSONObject under the keys
 * mWidth and mHeight. Copies go through the copy constructor. Equality compares both values with
 * Double.compare and logs the two sizes through Logger when they differ.
 */
package com.cydalin.mid.base;

import androidx.annotation.Keep;

import com.cydalin.mid.project.IDataSerializer;

import app.logging2.Logger;

import java.util.Objects;

import org.json.JSONObject;

public class SizeF implements ICopying<SizeF>, IDataSerializer {

    public final static String TAG = "diff & SizeF";

    public SizeF() {
    }

    public double mWidth;

    public double mHeight;

    /**
     * A null object leaves the size unchanged. A missing key makes optDouble return NaN, so that
     * dimension becomes NaN instead of keeping its old value.
     */
    @Override
    public void deSerializer(JSONObject jo) {
        if (jo == null) {
            return;
        }
        try {
            mWidth = jo.optDouble("mWidth");
            mHeight = jo.optDouble("mHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("mWidth", mWidth);
            jo.put("mHeight", mHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public SizeF(double width, double height) {
        mHeight = height;
        mWidth = width;
    }

    @Keep
    public void set(double width, double height) {
        mHeight = height;
        mWidth = width;
    }

    public SizeF(SizeF other) {
        mWidth = other.mWidth;
        mHeight = other.mHeight;
    }

    @Override
    public SizeF copy() {
        return new SizeF(this);
    }

    @Override
    public String toString() {
        return "SizeF{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (SizeF.class == o.getClass()) {
            SizeF other = (SizeF) o;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, so two
            // deserialized sizes that both lack a key still compare equal.
            boolean equals = Double.compare(other.mWidth, mWidth) == 0
                    && Double.compare(other.mHeight, mHeight) == 0;
            if (!equals) {
                Logger.log(TAG, "this width == " + mWidth + ", equals width == " + other.mWidth + ", this height == " + mHeight + ", equals height == " + other.mHeight);
            }
            return Double.compare(other.mWidth, mWidth) == 0
                    && Double.compare(other.mHeight, mHeight) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes both values to Double, whose hash follows the same bit comparison as
        // Double.compare, so equal sizes hash alike.
        return Objects.hash(mWidth, mHeight);
    }
}
