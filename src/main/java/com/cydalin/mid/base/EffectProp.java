/*
 * Holds one effect property: a value type code, a display type code, a label, and four values
 * (max, min, default, current) whose Java class depends on the value type. deSerializer reads
 * mEffectType first and uses it to choose how to parse the four values: plain numbers or strings,
 * or nested PointF, SizeF or RectF objects. toSerializer writes the same keys back, nesting any
 * value that can serialize itself. The copy constructor and copy() give a duplicate whose
 * self-copying values are replaced by their own copies. compareTo orders properties by display
 * type only.
 */
package com.cydalin.mid.base;

import android.text.TextUtils;

import com.cydalin.mid.project.IDataSerializer;

import org.json.JSONObject;

/**
 * Clip Effect property. it can serializer to json format
 */
public class EffectProp implements ICopying<EffectProp>, IDataSerializer, Comparable<EffectProp>{

    /* Video property value types: Integer */
    public static final int NLE_FILTER_PROPERTY_TYPE_INT = 0x01;
    /* Video property value types: Float */
    public static final int NLE_FILTER_PROPERTY_TYPE_FLOAT = 0x02;
    /* Video property value types: Double */
    public static final int NLE_FILTER_PROPERTY_TYPE_DOUBLE = 0x03;
    /* Video property value types: WString */
    public static final int NLE_FILTER_PROPERTY_TYPE_WSTRING = 0x04;
    /* Video property value types: Point */
    public static final int NLE_FILTER_PROPERTY_TYPE_FPOINT = 0x05;
    /* Video property value types: Size */
    public static final int NLE_FILTER_PROPERTY_TYPE_FSIZE = 0x06;
    /* Video property value types: Rect */
    public static final int NLE_FILTER_PROPERTY_TYPE_FRECT = 0x07;
    /* Video property value types: Invalid */
    public static final int NLE_FILTER_PROPERTY_TYPE_INVALID = 0;

    /* Video property value display type: Default */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_DEFAULT = 0;
    /* Video property value display type: boolean */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_BOOLEAN = 1;
    /* Video property value display type: Option (0,1,2...) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_OPTION = 2;
    /* Video property value display type: SlideHorz (slide bar - horzontal) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_SLIDE_HORZ = 3;
    /* Video property value display type: SlideVert (slide bar - vertical) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_SLIDE_VERT = 4;
    /* Video property value display type: List (text list) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_TEXT = 5;
    /* Video property value display type: List (images list) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_IMAGE = 6;
    /* Video property value display type: List (Mosaic list)*/
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_MOSAIC = 7;
    /* Video property value display type: List (Mask list)*/
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_MASK = 8;
    /* Video property value display type: Path List */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_PATH = 9;
    /* Video property value display type: Color */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR = 10;
    /* Video property value display type: Color Start */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR_START = 11;
    /* Video property value display type: Color End */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR_END = 12;
    /* Video property value display type: 9 Direction */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_9DIRECTION = 13;
    /* Video property value display type: Faceoff List */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_FACEOFF = 14;
    /* Video property value display type: 100 */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_Show100 = 15;
    /* Video property value display type: tab ctrl(ignore) */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_TABCTRL = 0x7F000001;

    /**
     * Sits below DEFAULT (0), so compareTo sorts a property with this display type ahead of all
     * the others above.
     */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_NOSHOW = -1;

    /**
     * Value type
     */
    public int mEffectType;

    /**
     * Value Label Show
     */
    public int mEffectDisplayType;

    /**
     * Label
     */
    public String mEffectLabel;
    /**
     * Max value type {ENLEVideoPropType}
     */
    public Object mEffectMaxValue;
    /**
     * Min value type {ENLEVideoPropType}
     */
    public Object mEffectMinValue;
    /**
     * Default value type {ENLEVideoPropType}
     */
    public Object mEffectDefaultValue;
    /**
     * Current value type {ENLEVideoPropType}
     */
    public Object mEffectValue;

    /**
     * Leaves mEffectType at 0 (TYPE_INVALID), mEffectDisplayType at 0 (DISPLAYTYPE_DEFAULT) and
     * every reference field null until deSerializer or direct assignment fills them.
     */
    public EffectProp() {
    }

    /**
     * Deserialize me.
     * @param jsonObject Serialize data collection.
     */
    @Override
    public void deSerializer(JSONObject jsonObject) {
        // A null input returns at once and leaves every field as it was.
        if (jsonObject == null) return;

        // One try covers every read, so an exception from any getJSONObject call skips all later
        // assignments while keeping the ones already made.
        try {
            // optInt returns 0 for a missing key, which is TYPE_INVALID; no case below matches it,
            // so the four values keep their earlier contents.
            mEffectType = jsonObject.optInt("mEffectType");
            mEffectDisplayType = jsonObject.optInt("mEffectDisplayType");
            mEffectLabel = jsonObject.optString("mEffectLabel");
            // The type read just above picks the boxed class of each value: Integer for INT,
            // Double for FLOAT and DOUBLE, String for WSTRING, and PointF, SizeF or RectF for the
            // geometric types. Any code not listed here leaves the values untouched.
            switch (mEffectType) {
                case NLE_FILTER_PROPERTY_TYPE_INT: {
                    // A missing key becomes Integer 0 here.
                    mEffectMaxValue = jsonObject.optInt("mEffectMaxValue");
                    mEffectMinValue = jsonObject.optInt("mEffectMinValue");
                    mEffectDefaultValue = jsonObject.optInt("mEffectDefaultValue");
                    mEffectValue = jsonObject.optInt("mEffectValue");
                    break;
                }
                // FLOAT is read with optDouble too, so both types store a Double, and a missing
                // key gives NaN.
                case NLE_FILTER_PROPERTY_TYPE_FLOAT:
                case NLE_FILTER_PROPERTY_TYPE_DOUBLE: {
                    mEffectMaxValue = jsonObject.optDouble("mEffectMaxValue");
                    mEffectMinValue = jsonObject.optDouble("mEffectMinValue");
                    mEffectDefaultValue = jsonObject.optDouble("mEffectDefaultValue");
                    mEffectValue = jsonObject.optDouble("mEffectValue");
                    break;
                }
                case NLE_FILTER_PROPERTY_TYPE_WSTRING: {
                    // A missing key becomes the empty string.
                    mEffectMaxValue = jsonObject.optString("mEffectMaxValue");
                    mEffectMinValue = jsonObject.optString("mEffectMinValue");
                    mEffectDefaultValue = jsonObject.optString("mEffectDefaultValue");
                    mEffectValue = jsonObject.optString("mEffectValue");
                    break;
                }
                case NLE_FILTER_PROPERTY_TYPE_FPOINT: {
                    // Each of the four values gets a new PointF, so the four fields never share
                    // one instance.
                    PointF tmpPoint;
                    {
                        tmpPoint = new PointF();
                        // getJSONObject throws when the key is missing or is not a nested object.
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                        mEffectMaxValue = tmpPoint;
                    }

                    {
                        tmpPoint = new PointF();
                        // If this key is missing, mEffectMaxValue has already been replaced, but
                        // min, default and current keep their earlier values.
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                        mEffectMinValue = tmpPoint;
                    }

                    {
                        tmpPoint = new PointF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                        mEffectDefaultValue = tmpPoint;
                    }

                    {
                        tmpPoint = new PointF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                        mEffectValue = tmpPoint;
                    }
                    break;
                }
                case NLE_FILTER_PROPERTY_TYPE_FSIZE: {
                    // Built the same way as the point case: a new SizeF for each value, read from
                    // a nested object.
                    SizeF tmpPoint;
                    {
                        tmpPoint = new SizeF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                        mEffectMaxValue = tmpPoint;
                    }

                    {
                        tmpPoint = new SizeF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                        mEffectMinValue = tmpPoint;
                    }

                    {
                        tmpPoint = new SizeF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                        mEffectDefaultValue = tmpPoint;
                    }

                    {
                        tmpPoint = new SizeF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                        mEffectValue = tmpPoint;
                    }
                    break;
                }
                case NLE_FILTER_PROPERTY_TYPE_FRECT: {
                    // Built the same way as the point case: a new RectF for each value, read from
                    // a nested object.
                    RectF tmpPoint;
                    {
                        tmpPoint = new RectF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                        mEffectMaxValue = tmpPoint;
                    }

                    {
                        tmpPoint = new RectF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                        mEffectMinValue = tmpPoint;
                    }

                    {
                        tmpPoint = new RectF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                        mEffectDefaultValue = tmpPoint;
                    }

                    {
                        tmpPoint = new RectF();
                        tmpPoint.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                        mEffectValue = tmpPoint;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the caller gets no signal and the object may be partly
            // updated.
            e.printStackTrace();
        }
    }

    /**
     * Compares the two codes, the label and each value in turn; the values are compared with the
     * equals of their stored class. An Integer 5 and a Double 5.0 therefore differ, while two
     * Double NaN values are equal under Double.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // The exact-class test means an instance of a subclass never equals an EffectProp.
        if (o == null || o.getClass() != EffectProp.class)
            return false;

        EffectProp that = (EffectProp) o;

        if (mEffectType != that.mEffectType)
            return false;

        if (mEffectDisplayType != that.mEffectDisplayType)
            return false;

        // At this step null and "" count the same; the following lines tell them apart.
        if (TextUtils.isEmpty(mEffectLabel) != TextUtils.isEmpty(that.mEffectLabel))
            return false;

        // A null label on this object returns false here, whatever the other label is.
        if (mEffectLabel == null)
            return false;

        // Example: "" against null passes the isEmpty step, but "".equals(null) is false; ""
        // against "" is equal.
        if (!mEffectLabel.equals(that.mEffectLabel))
            return false;

        // This and the next two checks treat two nulls as equal and a null paired with a non-null
        // as different; the same pattern repeats for min, default and current.
        if (mEffectMaxValue == null && that.mEffectMaxValue != null)
            return false;

        if (mEffectMaxValue != null && that.mEffectMaxValue == null)
            return false;

        if (mEffectMaxValue != null && that.mEffectMaxValue != null && !mEffectMaxValue.equals(that.mEffectMaxValue))
            return false;

        if (mEffectMinValue == null && that.mEffectMinValue != null)
            return false;

        if (mEffectMinValue != null && that.mEffectMinValue == null)
            return false;

        if (mEffectMinValue != null && that.mEffectMinValue != null && !mEffectMinValue.equals(that.mEffectMinValue))
            return false;

        if (mEffectDefaultValue == null && that.mEffectDefaultValue != null)
            return false;

        if (mEffectDefaultValue != null && that.mEffectDefaultValue == null)
            return false;

        if (mEffectDefaultValue != null && that.mEffectDefaultValue != null && !mEffectDefaultValue.equals(that.mEffectDefaultValue))
            return false;

        if (mEffectValue == null && that.mEffectValue != null)
            return false;

        if (mEffectValue != null && that.mEffectValue == null)
            return false;

        if (mEffectValue != null && that.mEffectValue != null && !mEffectValue.equals(that.mEffectValue))
            return false;
        return true;
    }

    /**
     * Serialize me.
     * @return Return serialize data collection of jsonObject format
     */
    @Override
    public JSONObject toSerializer() {
        // Each key name matches the one deSerializer reads, so renaming a key on either side
        // breaks the round trip.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mEffectType", mEffectType);
            jsonObject.put("mEffectDisplayType", mEffectDisplayType);
            // JSONObject.put with a null value removes the key, so a null label or value is simply
            // left out of the output.
            jsonObject.put("mEffectLabel", mEffectLabel);
            // A value that can serialize itself (PointF, SizeF, RectF) is written as a nested
            // object, which deSerializer reads back with getJSONObject; numbers and strings are
            // stored directly.
            jsonObject.put("mEffectMaxValue", mEffectMaxValue instanceof IDataSerializer ? ((IDataSerializer)mEffectMaxValue).toSerializer() : mEffectMaxValue);
            jsonObject.put("mEffectMinValue", mEffectMinValue instanceof IDataSerializer ? ((IDataSerializer)mEffectMinValue).toSerializer() : mEffectMinValue);
            jsonObject.put("mEffectDefaultValue", mEffectDefaultValue instanceof IDataSerializer ? ((IDataSerializer)mEffectDefaultValue).toSerializer() : mEffectDefaultValue);
            jsonObject.put("mEffectValue", mEffectValue instanceof IDataSerializer ? ((IDataSerializer)mEffectValue).toSerializer() : mEffectValue);
        } catch (Exception e) {
            // Only printed; the returned object holds the keys that were put before the failure.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // The "null" branches print the same text that string concatenation would already give for
        // a null.
        return "TimelineProp {" +
                "    mEffectType " + mEffectType +
                "    mEffectDisplayType " + mEffectDisplayType +
                "    mEffectLabel " + (mEffectLabel == null ? "null" : mEffectLabel) +
                "    mEffectMaxValue " + (mEffectMaxValue == null ? "null" : mEffectMaxValue) +
                "    mEffectMinValue " + (mEffectMinValue == null ? "null" : mEffectMinValue) +
                "    mEffectDefaultValue " + (mEffectDefaultValue == null ? "null" : mEffectDefaultValue) +
                "    mEffectValue " + (mEffectValue == null ? "null" : mEffectValue) +
                '}';
    }

    /**
     * Copy operator.
     * @param source the property to copy from
     */
    public EffectProp(EffectProp source) {
        // The int codes and the label (an immutable String) are assigned directly; a null source
        // throws NullPointerException here.
        this.mEffectType = source.mEffectType;
        this.mEffectDisplayType = source.mEffectDisplayType;
        this.mEffectLabel = source.mEffectLabel;
        // A value implementing ICopying is replaced by the result of its copy(); boxed numbers and
        // strings share the same reference as the source.
        this.mEffectMaxValue = source.mEffectMaxValue instanceof ICopying ? ((ICopying)source.mEffectMaxValue).copy() : source.mEffectMaxValue;
        this.mEffectMinValue = source.mEffectMinValue instanceof ICopying ? ((ICopying)source.mEffectMinValue).copy() : source.mEffectMinValue;
        this.mEffectDefaultValue = source.mEffectDefaultValue instanceof ICopying ? ((ICopying)source.mEffectDefaultValue).copy() : source.mEffectDefaultValue;
        this.mEffectValue = source.mEffectValue instanceof ICopying ? ((ICopying)source.mEffectValue).copy() : source.mEffectValue;
    }

    @Override
    public int compareTo(EffectProp o) {
        // Sorts ascending by display type, with null coming first. Example: SLIDE_HORZ (3) against
        // COLOR (10) gives -7. Two properties with the same display type compare as 0 even when
        // their labels or values differ.
        return o == null ? 1 : this.mEffectDisplayType - o.mEffectDisplayType;
    }

    @Override
    public EffectProp copy() {
        // Goes through the copy constructor, so it follows the same rules for each value.
        return new EffectProp(this);
    }
}
