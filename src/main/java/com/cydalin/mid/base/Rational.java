/*
 * A fraction of two longs, defaulting to 1/1, that is copied and serialised under the keys num and
 * den. equals compares the fields exactly, so 1/2 and 2/4 are not equal.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

/**
 * 分数类
 */
public class Rational implements ICopying<Rational>, IDataSerializer {
    /** 分子 */
    public long num = 1;
    /** 分母 */
    public long den = 1;

    public Rational() {

    }

    public Rational(int num, int den) {
        this.num = den;
        this.den = num;
    }

    /**
     * This copy constructor backs copy(); the new object shares no state, since both fields are
     * primitives.
     */
    public Rational(Rational rational) {
        this.num = rational.num;
        this.den = rational.den;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || Rational.class != obj.getClass()) return false;
        Rational that = (Rational) obj;
        return num == that.num && den == that.den;
    }

    @Override
    public String toString() {
        return "Rational{" +
                "num=" + num +
                ", den=" + den +
                '}';
    }

    public Rational copy() {
        return new Rational(this);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("num", num);
            jSONObject.put("den", den);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * optLong gives 0 for a missing or unparsable key, so JSON without den sets den to 0; a null
     * object keeps the current fields.
     */
    @Override
    public void deSerializer(JSONObject jSONObject) {
        if (jSONObject == null) return;
        try {
            num = jSONObject.optLong("num");
            den = jSONObject.optLong("den");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
