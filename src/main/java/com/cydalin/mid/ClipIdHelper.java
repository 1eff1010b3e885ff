/*
 * A single process-wide holder keeps four independent id counters, one per IdType constant.
 * initMid seeds or reseeds a counter, and getMid advances the chosen counter and returns its new
 * value. For example, initMid(TYPE_CLIP_MID, 10) followed by two getMid(TYPE_CLIP_MID) calls gives
 * 11, then 12. A counter that was never seeded makes getMid return -1.
 */
package com.cydalin.mid;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClipIdHelper {
    public static final int TYPE_CLIP_MID = 0;
    public static final int TYPE_TRANSITION_MID = 1;
    public static final int TYPE_TRANSITION_INSTANCE_ID = 2;
    public static final int TYPE_AUDIO_SEPARATE_ID = 3;

    /**
     * With SOURCE retention this only lets lint flag arguments that are not one of the four
     * constants; nothing is checked at run time.
     */
    @IntDef({TYPE_CLIP_MID, TYPE_TRANSITION_MID, TYPE_TRANSITION_INSTANCE_ID,TYPE_AUDIO_SEPARATE_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdType {
    }


    public ClipIdGenerator mClipIdGenerator;
    public ClipIdGenerator mTransitionIdGenerate;
    public ClipIdGenerator mTransitionInstanceIdGenerate;
    public ClipIdGenerator mAudioSeparateGenerate;

    /**
     * The nested holder class is loaded on the first getInstance call, so the JVM's class
     * initialization creates the single instance lazily and exactly once.
     */
    public static class ClipIdHelperHolder{
        public static final ClipIdHelper INSTANCE = new ClipIdHelper();
    }

    public static ClipIdHelper getInstance(){
        return ClipIdHelperHolder.INSTANCE;
    }

    private ClipIdHelper(){

    }

    /**
     * An id type outside the four constants matches no case and changes nothing.
     */
    public void initMid(@IdType int idType, int id){
        switch (idType) {
            case TYPE_CLIP_MID:
                // Resetting the existing generator keeps the same object, so code holding a
                // reference to it through these public fields sees the new starting value.
                if(null != mClipIdGenerator){
                    mClipIdGenerator.resetMid(id);
                }else {
                    mClipIdGenerator = new ClipIdGenerator(id);
                }
                break;
            case TYPE_TRANSITION_MID:
                if(null != mTransitionIdGenerate){
                    mTransitionIdGenerate.resetMid(id);
                }else {
                    mTransitionIdGenerate = new ClipIdGenerator(id);
                }
                break;
            case TYPE_TRANSITION_INSTANCE_ID:
                if(null != mTransitionInstanceIdGenerate){
                    mTransitionInstanceIdGenerate.resetMid(id);
                }else {
                    mTransitionInstanceIdGenerate = new ClipIdGenerator(id);
                }
                break;
            case TYPE_AUDIO_SEPARATE_ID:
                if(null != mAudioSeparateGenerate){
                    mAudioSeparateGenerate.resetMid(id);
                }else {
                    mAudioSeparateGenerate = new ClipIdGenerator(id);
                }
                break;
        }
    }

    /**
     * Each call consumes one id from the chosen counter, so calling it just to look would skip a
     * number.
     */
    public int getMid(@IdType int idType){
        // Stays -1 when the id type is unknown or its generator is null, which callers receive as
        // the id.
        int uid = -1;
        switch (idType){
            case TYPE_CLIP_MID:
                if(null != mClipIdGenerator)
                    uid = mClipIdGenerator.getUniqueId();
                break;

            case TYPE_TRANSITION_MID:
                if(null != mTransitionIdGenerate)
                    uid = mTransitionIdGenerate.getUniqueId();
                break;

            case TYPE_TRANSITION_INSTANCE_ID:
                if(null != mTransitionInstanceIdGenerate)
                    uid = mTransitionInstanceIdGenerate.getUniqueId();
                break;
            case TYPE_AUDIO_SEPARATE_ID:
                if(null != mAudioSeparateGenerate)
                    uid = mAudioSeparateGenerate.getUniqueId();
                break;
        }

        return uid;
    }
}
