/*
 * Holds a font choice (size, bold and italic flags, rotation, font name, vertical and horizontal
 * sizes) and converts it to and from JSON. The JSON keys are short names that differ from the
 * field names. The reflective set fills all fields at once, while toSerializer and deSerializer
 * form the persistence path.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

public class TextFont implements IDataSerializer {
    public String mFontName;
    public int mHorizontalSize;
    public double mRotation;
    public double mSize;
    public boolean mBold;
    public boolean mItalic;
    public int mVerticalSize;

    // Kept for callers that fill the fields reflectively.
    @Keep
    private void set(double size, boolean bold, boolean italic, double rotation, String fontName,
            int verticalSize, int horizontalSize) {
        this.mSize = size;
        this.mBold = bold;
        this.mItalic = italic;
        this.mRotation = rotation;
        this.mFontName = fontName;
        this.mVerticalSize = verticalSize;
        this.mHorizontalSize = horizontalSize;
    }

    @Override
    public void deSerializer(JSONObject json) {
        // A null object leaves the font unchanged.
        if (json == null) {
            return;
        }
        try {
            // A present object overwrites every field. A missing key gives NaN for the two
            // doubles, false for the flags, 0 for the ints, and optString's default for the name
            // rather than null.
            this.mSize = json.optDouble("size");
            this.mBold = json.optBoolean("bold");
            this.mItalic = json.optBoolean("italic");
            this.mRotation = json.optDouble("rotation");
            this.mFontName = json.optString("fontName");
            this.mVerticalSize = json.optInt("verticalSize");
            this.mHorizontalSize = json.optInt("horizontalSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFontName() {
        return this.mFontName;
    }

    public int getHorizontalSize() {
        return this.mHorizontalSize;
    }

    public double getRotation() {
        return this.mRotation;
    }

    public double getSize() {
        return this.mSize;
    }

    public int getVerticalSize() {
        return this.mVerticalSize;
    }

    public boolean isBold() {
        return this.mBold;
    }

    public boolean isItalic() {
        return this.mItalic;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject serializer = new JSONObject();
        try {
            // JSONObject.put rejects NaN and infinite doubles with a JSONException. Such values
            // are therefore left out instead of ending the method before the remaining keys are
            // written. On reading, the absent key becomes NaN, so an infinite rotation comes back
            // as NaN.
            if (!Double.isNaN(this.mSize) && !Double.isInfinite(this.mSize)) {
                serializer.put("size", this.mSize);
            }
            serializer.put("bold", this.mBold);
            serializer.put("italic", this.mItalic);
            if (!Double.isNaN(this.mRotation) && !Double.isInfinite(this.mRotation)) {
                serializer.put("rotation", this.mRotation);
            }
            // A null font name makes put remove the key instead of storing null, so it reads back
            // as optString's default.
            serializer.put("fontName", this.mFontName);
            serializer.put("verticalSize", this.mVerticalSize);
            serializer.put("horizontalSize", this.mHorizontalSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializer;
    }
}
