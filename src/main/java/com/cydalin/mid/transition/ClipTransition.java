/*
 * Holds one transition between a left and a right clip: its id, both clip ids, a source path, a
 * range and an instance id. toSerializer writes each field to JSON under a key equal to the
 * field's name, and deSerializer reads the same keys back. Because mId is final and setMid ignores
 * its argument, deSerializer replaces the id by reflection. compareTo orders transitions by id,
 * and copy goes through the copy constructor so that every field is duplicated.
 */
package com.cydalin.mid.transition;

import com.cydalin.mid.base.IClipTransition;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ClipTransition implements IClipTransition, ICopying<ClipTransition>, Comparable<ClipTransition>, IDataSerializer {

    public final int mId;
    public int mLeftClipId;
    public int mRightClipId;
    public String mSourcePath;
    public int mRange;
    public int mInstanceId;

    public ClipTransition(int id) {
        mId = id;
    }

    @Override
    public void deSerializer(JSONObject json) {
        if (json==null){
            return;
        }
        try{
            // Reflection is the only path that changes mId after construction, because the field
            // is final and setMid does nothing. Keys missing from the JSON fall back to the optInt
            // and optString defaults.
            Field field = ClipTransition.class.getDeclaredField("mId");
            field.setAccessible(true);
            field.setInt(this,json.optInt("mId"));
            setRange(json.optInt("mRange"));
            setSourcePath(json.optString("mSourcePath"));
            setRightClipId(json.optInt("mRightClipId"));
            setLeftClipId(json.optInt("mLeftClipId"));
            setInstanceId(json.optInt("mInstanceId"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getInstanceId() {
        return mInstanceId;
    }

    @Override
    public int getLeftClipId() {
        return mLeftClipId;
    }

    @Override
    public int getMid() {
        return mId;
    }

    /**
     * The argument is ignored, so the id can change only through a constructor or deSerializer.
     */
    @Override
    public void setMid(int mid) {

    }

    @Override
    public int getRange() {
        return mRange;
    }

    @Override
    public int getRightClipId() {
        return mRightClipId;
    }

    @Override
    public String getSourcePath() {
        return mSourcePath;
    }

    @Override
    public void setInstanceId(int instanceId) {
        this.mInstanceId = instanceId;
    }

    @Override
    public void setLeftClipId(int clip) {
        mLeftClipId = clip;
    }

    @Override
    public void setRange(int range) {
        mRange = range;
    }

    @Override
    public void setRightClipId(int clip) {
        this.mRightClipId = clip;
    }

    @Override
    public void setSourcePath(String path) {
        this.mSourcePath = path;
    }
    @Override
    public JSONObject toSerializer(){

        JSONObject json=new JSONObject();
        try{
            // Each key matches what deSerializer reads, so a transition written here can be read
            // back by deSerializer.
            json.put("mId",getMid());
            json.put("mSourcePath",getSourcePath());
            json.put("mRange",getRange());
            json.put("mRightClipId",getRightClipId());
            json.put("mLeftClipId",getLeftClipId());
            json.put("mInstanceId",getInstanceId());
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int compareTo(ClipTransition o) {
        // A null argument makes this transition the greater one. Otherwise the result is the
        // difference of the ids; for example, ids 5 and 3 give 2, so 5 sorts after 3.
        return o == null ? 1 : mId - o.mId;
    }

    @Override
    public ClipTransition copy() {
        return new ClipTransition(this);
    }

    /**
     * mSourcePath is copied by reference, which is harmless because Strings cannot change.
     */
    public ClipTransition(ClipTransition source){
        mId = source.mId;
        mLeftClipId = source.mLeftClipId;
        mRightClipId = source.mRightClipId;
        mSourcePath = source.mSourcePath;
        mRange = source.mRange;
        mInstanceId = source.mInstanceId;
    }

}
