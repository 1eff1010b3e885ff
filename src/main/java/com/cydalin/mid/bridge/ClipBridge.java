/*
 * Presents a native clip through the IClip interface and pairs it with the project's Clip model.
 * Most getters and setters forward straight to the native object, while path, animation,
 * getProTrailData and UI level read from the Clip attached by bridge(). bridge() must therefore
 * run before those reads, and it accepts only a Clip whose mid equals the id given at
 * construction. syncNoneAnnotationFieldWhenCreated enforces that order.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

public class ClipBridge<T extends NativeClip> implements IClip {

    public static final String TAG = "ClipBridge";

    /**
     * This is the native clip that most IClip reads and writes are delegated to, and it is fixed
     * at construction.
     */
    public final T mNativeClip;

    public final ClipBridgeManager mBridgeManager;

    /**
     * This is the id the bridged Clip must carry, and bridge() compares it against clip.getMid().
     */
    public final int mClipId;

    /**
     * This stays null until bridge() succeeds. getAnimation, getPath and getProTrailData
     * dereference it and throw NullPointerException before then, while getUiLevel falls back to 0.
     */
    public Clip mClip;

    public ClipBridge(ClipBridgeManager bridgeManager,
                      T nativeClip,
                      int clipId) {
        mBridgeManager = bridgeManager;
        mNativeClip = nativeClip;
        mClipId = clipId;
    }

    /**
     * A mismatched id throws IllegalArgumentException and leaves any earlier binding in place. A
     * null clip throws NullPointerException when getMid is called on it.
     */
    public void bridge(Clip clip) {
        if (mClipId != clip.getMid()){
            throw new IllegalArgumentException("Invalid Clip");
        }
        mClip = clip;
    }

    @Override
    public void clearAnimation() {
        getNativeClip().clearAnimation();
    }

    @Override
    public int getAlpha() {
        return getNativeClip().getAlpha();
    }

    @Override
    public String getAnimation() {
        return mClip.getAnimation();
    }

    @Override
    public int getBlendMode() {
        return getNativeClip().getBlendMode();
    }

    @Override
    public String getCoverImageUri() {
        return null;
    }

    @Override
    public TimeRange getContentRange() {
        return getNativeClip().getContentRange();
    }

    @Override
    public String getDes() {
        return null;
    }

    @Override
    public boolean getEnabled() {
        return getNativeClip().getEnable();
    }

    @Override
    public Rational getFrameRate() {
        return getNativeClip().getFramerate();
    }

    @Override
    public int getMarginMode() {
        return getNativeClip().getMarginMode();
    }

    @Override
    public int getLevel() {
        return getNativeClip().getLevel();
    }

    @Override
    public int getMid() {
        return 0;
    }

    public T getNativeClip() {
        return mNativeClip;
    }

    @Override
    public Rational getOriginFrameRate() {
        return null;
    }

    @Override
    public String getPath() {
        return mClip.getPath();
    }

    @Override
    public long getPosition() {
        return getNativeClip().getPosition();
    }

    @Override
    public double getTransformAngle() {
        return getNativeClip().getTransformAngle();
    }

    @Override
    public PointF getTransformCenter() {
        return getNativeClip().getTransformCenter();
    }

    @Override
    public boolean getTransformEnable() {
        return getNativeClip().getTransformEnable();
    }

    @Override
    public boolean getTransformLocked() {
        return getNativeClip().getTransformLocked();
    }

    @Override
    public SizeF getTransformScale() {
        return getNativeClip().getTransformScale();
    }

    @Override
    public TimeRange getTrimRange() {
        return getNativeClip().getTrimRange();
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Returns 0 before bridge() because there is no Clip to ask yet.
     */
    @Override
    public int getUiLevel() {
        return mClip == null ? 0 :mClip.getUiLevel();
    }

    @Override
    public boolean getWriteback() {
        return false;
    }

    @Override
    public boolean isTemplate() {
        return false;
    }

    @Override
    public void setTemplate(boolean isTemplate) {
    }

    /**
     * Releases only the native clip, and the bridged Clip reference is kept.
     */
    @Override
    public void release() {
        getNativeClip().release();
    }

    @Override
    public void setAlpha(int alpha) {
        getNativeClip().setAlpha(alpha);
    }

    @Override
    public void setAnimation(String filePath) {
        // Passes the file path to the native side together with a fixed second argument of 1.
        getNativeClip().setAnimation(filePath, 1);
    }

    @Override
    public void setBlendMode(int blendMode) {
        getNativeClip().setBlendMode(blendMode);
    }

    @Override
    public void setCoverImageUri(String filePath) {

    }

    @Override
    public void setContentRange(TimeRange contentRange) {

    }

    @Override
    public void setDes(String des) {

    }

    @Override
    public void setEnabled(boolean enable) {
        getNativeClip().setEnable(enable);
    }

    @Override
    public void setFrameRate(Rational frameRate) {
        getNativeClip().setFramerate(frameRate);
    }

    @Override
    public void setMarginMode(int mode) {
        getNativeClip().setMarginMode(mode);
    }

    /**
     * Forwards to the native setlevel. getLevel also reads from the native clip, not from the
     * bridged Clip.
     */
    @Override
    public void setLevel(int level) {
        getNativeClip().setlevel(level);
    }

    @Override
    public void setMid(int mid) {

    }

    @Override
    public void setOriginFrameRate(Rational fps) {

    }

    @Override
    public void setPath(String filePath) {

    }

    @Override
    public void setPosition(long position) {
        // The position is narrowed to int before it reaches the native clip, so only values within
        // int range arrive unchanged.
        getNativeClip().setPosition((int) position);
    }

    @Override
    public void setProTrailData(String data) {

    }

    @Override
    public void setTransformAngle(double angle) {
        getNativeClip().setTransformAngle(angle);
    }

    /**
     * A null point is ignored and the current center stays. Otherwise x and y are passed to the
     * native clip as separate values.
     */
    @Override
    public void setTransformCenter(PointF point) {
        if (point == null){
            return;
        }
        getNativeClip().setTransformCenter(point.x, point.y);
    }

    @Override
    public void setTransformEnable(boolean enable) {
        getNativeClip().setTransformEnable(enable);
    }

    @Override
    public void setTransformLocked(boolean locked) {
        getNativeClip().setTransformLocked(locked);
    }

    /**
     * A null scale leaves the current scale unchanged. Otherwise width and height go to the native
     * clip as two doubles.
     */
    @Override
    public void setTransformScale(SizeF scale) {
        if (scale == null) {
            return;
        }
        getNativeClip().setTransformScale(scale.mWidth, scale.mHeight);
    }

    /**
     * A null range leaves the native trim range untouched. Otherwise the TimeRange object itself
     * is handed over.
     */
    @Override
    public void setTrimRange(TimeRange trimRange) {
        if (trimRange == null){
            return;
        }
        getNativeClip().setTrimRange(trimRange);
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void setUiLevel(int uiLevel) {

    }

    @Override
    public void setWriteback(boolean writeback) {

    }

    @Override
    public String getProTrailData() {
        return mClip.getProTrailData();
    }

    /**
     * Only checks the precondition, throwing IllegalStateException when bridge() has not attached
     * a Clip.
     */
    public void syncNoneAnnotationFieldWhenCreated(){
        if (mClip == null){
            throw new IllegalStateException("Must call bridge method firstly");
        }
    }

    public void writebackNoneAnnotationFieldWhenCreated(){

    }
}
