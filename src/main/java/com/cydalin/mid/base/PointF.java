/*
 * A 2D point of doubles that copies itself and round-trips through JSON under the keys x and y; a
 * new point defaults to 0.5, 0.5.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 坐标数据
 */
public class PointF implements IDataSerializer, ICopying<PointF> {
    /** x 坐标 */
    public double x = 0.5d;
    /** y 坐标 */
    public double y = 0.5d;

    public PointF() {
    }

    public PointF(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointF(PointF pointF) {
        this.x = pointF.x;
        this.y = pointF.y;
    }

    /**
     * optDouble returns NaN for a missing or non-numeric key, so {"x":1} sets y to NaN; a null
     * object leaves the point unchanged.
     */
    @Override
    public void deSerializer(JSONObject jSONObject) {
        if (jSONObject == null) return;
        try {
            x = jSONObject.optDouble("x");
            y = jSONObject.optDouble("y");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "PointF{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which agrees with
     * Objects.hash over the boxed doubles.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PointF.class != o.getClass()) return false;
        PointF that = (PointF) o;
        return Double.compare(that.x, x) == 0 && Double.compare(that.y, y) == 0;
    }

    @Override
    public int hashCode() {

        return Objects.hash(x, y);
    }

    /**
     * JSONObject.put throws on a NaN or infinite double; here that is caught, so a NaN x returns
     * an empty object because y is never put.
     */
    @Override
    public JSONObject toSerializer() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("x", x);
            jSONObject.put("y", y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    @Override
    public PointF copy() {
        return new PointF(this);
    }
}
