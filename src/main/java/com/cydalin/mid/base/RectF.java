/*
 * Holds a rectangle as four doubles plus two int format values and moves it three ways: to and
 * from org.json objects, through an Android Parcel, and by copy. All three paths carry the same
 * six fields. equals compares all six with ==, and hashCode hashes the same six.
 */
package com.cydalin.mid.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

/** Rectangle in fractions of the frame (crop, watermark), with the aspect format it was made for. */
public class RectF implements ICopying<RectF>, IDataSerializer, Parcelable {
    public double x;
    public double y;
    public double width;
    public double height;
    public int formatX;
    public int formatY;

    public RectF() {
    }

    /**
     * The format values stay 0 here; copy and the parcel creator set them afterwards.
     */
    public RectF(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void deSerializer(JSONObject jo) {
        // A null object leaves the current values untouched rather than resetting them.
        if (jo == null) {
            return;
        }
        // optDouble gives NaN for a missing or non-numeric key, while optInt below gives 0, so a
        // partial object yields NaN coordinates but zero formats.
        x = jo.optDouble("x");
        y = jo.optDouble("y");
        width = jo.optDouble("width");
        height = jo.optDouble("height");
        formatX = jo.optInt("formatX");
        formatY = jo.optInt("formatY");
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jo = new JSONObject();
        try {
            // JSONObject.put throws for NaN or infinite doubles; the catch then returns the object
            // with whatever keys were already put.
            jo.put("x", x).put("y", y).put("width", width).put("height", height);
            jo.put("formatX", formatX).put("formatY", formatY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public RectF copy() {
        // The constructor covers only the four doubles, so the formats are copied separately.
        RectF rect = new RectF(x, y, width, height);
        rect.formatX = formatX;
        rect.formatY = formatY;
        return rect;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract: createFromParcel reads the same six values in the same
        // order.
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeInt(formatX);
        dest.writeInt(formatY);
    }

    public static final Creator<RectF> CREATOR = new Creator<RectF>() {
        @Override
        public RectF createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads map to x, y, width and
            // height in the order they were written.
            RectF rect = new RectF(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
            rect.formatX = in.readInt();
            rect.formatY = in.readInt();
            return rect;
        }

        @Override
        public RectF[] newArray(int size) {
            return new RectF[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and it lets a subclass instance compare equal to a RectF.
        if (!(o instanceof RectF)) {
            return false;
        }
        RectF r = (RectF) o;
        // Doubles are compared with ==, so a NaN field makes equals false even against the same
        // values.
        return x == r.x && y == r.y && width == r.width && height == r.height
                && formatX == r.formatX && formatY == r.formatY;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, boxing each value.
        return java.util.Objects.hash(x, y, width, height, formatX, formatY);
    }
}
