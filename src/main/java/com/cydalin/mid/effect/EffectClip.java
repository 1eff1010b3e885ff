/*
 * Holds an effect clip's name and its EffectProp list on top of Clip's path and level. The
 * transform accessors are stubs that return null, 0 or false, and their setters do nothing. The
 * copy constructors and copy() route through InitClip, which copies each property with
 * EffectProp's copy constructor. toSerializer and deSerializer map the clip to and from a
 * JSONObject, handing each property to its own serializer.
 */
package com.cydalin.mid.effect;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.project.IDataSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectClip extends Clip<EffectClip> implements IEffectClip, IDataSerializer {
    public static final String TAG = EffectClip.class.getSimpleName();

    public List<EffectProp> mProperties = new ArrayList<>();

    public String mEffectName = "";

    @Deprecated
    public EffectClip() {
        super(0);
    }

    public EffectClip(int level) {
        super(level);
    }

    public EffectClip(int level, String path) {
        super(level, path);
    }

    public EffectClip(int level, EffectClip effectClip) {
        super(level, effectClip);
        InitClip(effectClip);
    }

    public EffectClip(EffectClip effectClip) {
        super(effectClip);
        InitClip(effectClip);
    }

    @Override
    public String getEffectName() {
        return mEffectName;
    }

    @Override
    public List<EffectProp> getProperties() {
        return mProperties;
    }

    @Override
    public String getPath() {
        return super.getPath();
    }

    @Override
    public PointF getTransformCenter() {
        return null;
    }

    @Override
    public SizeF getTransformScale() {
        return null;
    }

    @Override
    public double getTransformAngle() {
        return 0;
    }

    @Override
    public void setTransformCenter(PointF pointF) {

    }

    @Override
    public void setTransformScale(SizeF sizeF) {

    }

    @Override
    public void setTransformAngle(double rotation) {

    }

    @Override
    public void setTransformEnable(boolean enable) {

    }

    @Override
    public boolean getTransformEnable() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void setTransformLocked(boolean locked) {

    }

    @Override
    public boolean getTransformLocked() {
        return false;
    }

    public boolean isProTrial() {
        return isProTrial;
    }

    @Override
    public void setEffectName(String name) {
        String message = "EffectName:" + name;
        mEffectName = name;
    }

    @Override
    public void setProperties(List<EffectProp> properties) {
        mProperties.clear();
        if (properties == null) {
            return;
        }
        mProperties.addAll(properties);
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
    }

    public boolean isProTrial;

    public void setProTrial(boolean proTrial) {
        isProTrial = proTrial;
    }

    /**
     * Returns the first property labelled "size", or null when none matches or the list is empty.
     */
    public EffectProp getBlurProp() {
        if (mProperties == null || mProperties.size() == 0) {
            return null;
        }

        for (EffectProp prop : mProperties) {
            if ("size".equals(prop.mEffectLabel)) {
                return prop;
            }
        }

        return null;
    }

    @Override
    public void InitClip(EffectClip effectClip) {
        if (effectClip.mProperties == null) {
            return;
        }
        for (EffectProp property : effectClip.mProperties) {
            mProperties.add(new EffectProp(property));
        }
        mEffectName = effectClip.mEffectName;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject object = new JSONObject();
        try {
            object.put("path", getPath());
            object.put("level", getLevel());
            object.put("mCoverImageUri", getCoverImageUri());
            object.put("proTrailData", getProTrailData());
            object.put("isProTrial", isProTrial);

            JSONArray array = new JSONArray();
            for (EffectProp prop : mProperties) {
                array.put(prop.toSerializer());
            }

            object.put("properties", array);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void deSerializer(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            setPath(object.optString("path"));
            setLevel(object.optInt("level"));
            setCoverImageUri(object.optString("mCoverImageUri"));
            setProTrial(object.optBoolean("isProTrial"));
            setProTrailData(object.optString("proTrailData"));
            JSONArray array = object.getJSONArray("properties");
            if (array == null || array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an entry that is not an object, which ends the loop
                // with the earlier entries already kept.
                JSONObject propertyObject = array.getJSONObject(i);
                if (propertyObject == null) {
                    continue;
                }
                EffectProp prop = new EffectProp();
                prop.deSerializer(propertyObject);
                mProperties.add(prop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public EffectClip copy() {
        return new EffectClip(this);
    }
}
