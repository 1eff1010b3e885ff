/*
 * An integer width and height pair, 0 by 0 by default, that copies itself, compares by both fields
 * and serialises under the keys mWidth and mHeight. hashCode uses the same two fields as equals,
 * so equal sizes hash alike.
 */
package com.cydalin.mid.base;

import androidx.annotation.Keep;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class Size implements ICopying<Size>, IDataSerializer {
    public int mWidth;
    public int mHeight;

    public Size() {

    }

    public Size(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public Size(Size size) {
        this.mWidth = size.mWidth;
        this.mHeight = size.mHeight;
    }

    @Override
    public String toString() {
        return "Size{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }

    @Keep
    public void set(int width, int height) {
        mHeight = height;
        mWidth = width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Size.class != obj.getClass()) return false;
        Size that = (Size) obj;
        return mWidth == that.mWidth && mHeight == that.mHeight;
    }

    @Override
    public Size copy() {
        return new Size(this);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mWidth, mHeight);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mWidth", mWidth);
            jSONObject.put("mHeight", mHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * optInt gives 0 for a missing key, so {} turns any size into 0 by 0; a null object leaves it
     * as it was.
     */
    @Override
    public void deSerializer(JSONObject jSONObject) {
        if (jSONObject == null) return;
        try {
            mWidth = jSONObject.optInt("mWidth");
            mHeight = jSONObject.optInt("mHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
