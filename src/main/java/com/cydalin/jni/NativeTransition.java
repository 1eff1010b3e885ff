/*
 * Links one transition to two adjacent native clips: the left clip stores it as its right-side
 * transition and the right clip as its left-side transition, so every accessor calls the
 * opposite-side native method. The Java fields cache the instance ID, video transfer ID and range
 * written by the setters, and bindClipRef copies them onto newly bound clips. Clip refs start at
 * -1. bindClipRef copies and clears data only when both the old and the new ref are non-negative
 * and they differ. setNativePath reads a video transfer ID from a short-lived clip built from a
 * template.
 */
package com.cydalin.jni;

import app.logging2.Logger;

public class NativeTransition {

    /**
     * Cached copies of what the setters wrote to both clips; bindClipRef reads them when it moves
     * the transition to other clips.
     */
    public String mVideoXferId;
    public String mInstanceID;
    public int mRange;
    /**
     * -1 marks an unbound side, and bindClipRef moves no data away from a side whose old ref is
     * negative.
     */
    public long mNativeLeftClipRef = -1;
    public long mNativeRightClipRef = -1;

    private native void nativeSetLeftInstanceID(long nativeLeftClipRef, String InstanceID);
    private native void nativeSetLeftAudioXferID(long nativeLeftClipRef, String AudioXferID);
    private native void nativeSetLeftVideoXferID(long nativeLeftClipRef, String VideoXferID);
    private native void nativeSetLeftRange(long nativeLeftClipRef, int range);
    private native void nativeSetRightInstanceID(long nativeRightClipRef, String InstanceID);
    private native void nativeSetRightAudioXferID(long nativeRightClipRef, String AudioXferID);
    private native void nativeSetRightVideoXferID(long nativeRightClipRef, String VideoXferID);
    private native void nativeSetRightRange(long nativeRightClipRef, int range);
    private native String nativeGetLeftInstanceID(long nativeLeftClipRef);
    private native String nativeGetLeftAudioXferID(long nativeLeftClipRef);
    private native String nativeGetLeftVideoXferID(long nativeLeftClipRef);
    private native int nativeGetLeftRange(long nativeLeftClipRef);
    private native String nativeGetRightInstanceID(long nativeRightClipRef);
    private native String nativeGetRightAudioXferID(long nativeRightClipRef);
    private native String nativeGetRightVideoXferID(long nativeRightClipRef);
    private native int nativeGetRightRange(long nativeRightClipRef);
    private native void nativeRemoveLeftTransition(long nativeLeftClipRef);
    private native void nativeRemoveRightTransition(long nativeRightClipRef);
    private native String nativeGetVideoXferId(long nativeRef);

    public void bindClipRef(long newLeftNativeRef, long newRightNativeRef) {
        Logger.info("ClipBridgeManager","bindClipRef, mNativeLeftClipRef == " + mNativeLeftClipRef + ", mNativeRightClipRef == " + mNativeRightClipRef + ", newLeft == " + newLeftNativeRef + ", newRight == " +newRightNativeRef);

        // move the transition data over to a newly bound left clip
        if((newLeftNativeRef >= 0) && (newLeftNativeRef != mNativeLeftClipRef) && mNativeLeftClipRef >= 0) {
            // Example: if left is rebound from 5 to 9 while right stays 7, clip 9 gets the ID,
            // video transfer ID and range on its right side, clip 5's right transition is removed,
            // and the second block is skipped because 7 equals 7.
            nativeSetRightInstanceID(newLeftNativeRef, mInstanceID);
            nativeSetRightVideoXferID(newLeftNativeRef, mVideoXferId);
            nativeSetRightRange(newLeftNativeRef, mRange);
            // The old left ref is still in the field here, because the fields are updated only
            // after both blocks.
            nativeRemoveRightTransition(mNativeLeftClipRef);
        }

        // move the transition data over to a newly bound right clip
        if((newRightNativeRef >= 0) && (newRightNativeRef != mNativeRightClipRef) && mNativeRightClipRef >= 0) {
            nativeSetLeftInstanceID(newRightNativeRef, mInstanceID);
            nativeSetLeftVideoXferID(newRightNativeRef, mVideoXferId);
            nativeSetLeftRange(newRightNativeRef, mRange);
            nativeRemoveLeftTransition(mNativeRightClipRef);
        }

        // Refs are stored last because both blocks need the old values to find the clip to clear;
        // on a first binding from -1 nothing is copied and only the refs change.
        mNativeRightClipRef = newRightNativeRef;
        mNativeLeftClipRef = newLeftNativeRef;
    }

    /**
     * The left clip holds this transition on its right side, hence the crossed native call.
     */
    public String getLeftInstanceID() {
        return nativeGetRightInstanceID(mNativeLeftClipRef);
    }

    public String getRightInstanceID() {
        return nativeGetLeftInstanceID(mNativeRightClipRef);
    }

    public String getLeftAudioXferID() {
        return nativeGetRightAudioXferID(mNativeLeftClipRef);
    }

    public String getRightAudioXferID() {
        return nativeGetLeftAudioXferID(mNativeRightClipRef);
    }

    public String getLeftVideoXferID() {
        return nativeGetRightVideoXferID(mNativeLeftClipRef);
    }

    public String getRightVideoXferID() {
        return nativeGetLeftVideoXferID(mNativeRightClipRef);
    }

    public int getLeftRange() {
        return nativeGetRightRange(mNativeLeftClipRef);
    }

    public int getRightRange() {
        return nativeGetLeftRange(mNativeRightClipRef);
    }

    public void setInstanceID(String in) {
        Logger.info("ClipBridgeManager","setInstanceID, mNativeLeftClipRef == " + mNativeLeftClipRef + ", mNativeRightClipRef == " + mNativeRightClipRef);

        // Both clips are written before the cache, so the cached value matches what was sent to
        // native code.
        nativeSetRightInstanceID(mNativeLeftClipRef, in);
        nativeSetLeftInstanceID(mNativeRightClipRef, in);
        mInstanceID = in;
    }

    public synchronized void setNativePath(String nativePath) {

        // The template clip exists only to read its video transfer ID and is released before the
        // ID is written to both bound clips.
        long handle = NativeClipFactory.nativeCreateClipFromTemplate(nativePath);
        String id = nativeGetVideoXferId(handle);
        NativeClipFactory.releaseClip(handle);
        nativeSetRightVideoXferID(mNativeLeftClipRef, id);
        nativeSetLeftVideoXferID(mNativeRightClipRef, id);
        mVideoXferId = id;
        Logger.debug("ClipBridgeManager", "setNativePath suc, getLeftId == " + getLeftVideoXferID() + ", getRightId == " + getRightVideoXferID());
    }

    /**
     * Range is mirrored to both clips and cached, in the same way as setInstanceID.
     */
    public void setRange(int in) {
        nativeSetRightRange(mNativeLeftClipRef, in);
        nativeSetLeftRange(mNativeRightClipRef, in);
        mRange = in;
    }

    /**
     * Only native data on the left clip is removed; the cached fields and refs stay as they are.
     */
    public void removeLeftTransition() {
        nativeRemoveRightTransition(mNativeLeftClipRef);
    }

    public void removeRightTransition() {
        nativeRemoveLeftTransition(mNativeRightClipRef);
    }

}
