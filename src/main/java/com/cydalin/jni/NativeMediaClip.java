/*
 * Exposes the media properties of one native clip node (speed, fades, crop, flips, track and
 * volume switches, filter, colour adjustments) as Java getters and setters. Each public method
 * fetches the node handle through getNativeRef and forwards it, with its argument, to a matching
 * native method. No property values are cached here, so every getter reads the current native
 * state. A few methods add Java-side handling: an empty or null effect cover clears all covers, a
 * null crop is ignored, reverse crosses the boundary as an int, and frame extraction is delegated
 * to NativeNLEFrameExtractor.
 */
package com.cydalin.jni;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;

public class NativeMediaClip extends NativeClip {

    /**
     * Hands the native node handle to NativeClip; the methods below fetch it again through
     * getNativeRef on every call instead of keeping their own copy.
     */
    public NativeMediaClip(long hNode) {
        super(hNode);
    }

    //编码比特率
    public int getVideoBitRate(){
        // Read from native on each call; this class does no caching or unit conversion.
        return nativeGetVideoBitRate(getNativeRef());
    }

    public void setEffectCover(String effectCover) {
        // TextUtils.isEmpty is true for both null and "", so setEffectCover(null) or
        // setEffectCover("") calls nativeRemoveAllEffectCover, and only a non-empty name is passed
        // to nativeSetEffectCover.
        if(TextUtils.isEmpty(effectCover)){
            nativeRemoveAllEffectCover(getNativeRef());
        } else {
            nativeSetEffectCover(getNativeRef(),effectCover);
        }
    }


    public Size getVideoSize() {
        return nativeGetVideoSize(getNativeRef());
    }

    /**
     * Set MediaClip Speed ratio
     */
    public void setSpeed(Rational speed){
        // The Rational is passed to native as given, with no range check on this side.
        nativeSetSpeed(getNativeRef(), speed);
    }


    public Rational getSpeed() {
        return  nativeGetSpeed(getNativeRef());
    }

    /**
     * The int is passed through unchanged; its unit and valid range are decided by native code.
     */
    public void setFadeInRange(int inRanger) {
        nativeSetFadeInRange(getNativeRef(), inRanger);
    }

    public int getFadeInRange() {
        return nativeGetFadeInRange(getNativeRef());
    }

    public void setFadeOutRange(int outRanger) {
        nativeSetFadeOutRange(getNativeRef(), outRanger);
    }

    public int getFadeOutRange() {
        return nativeGetFadeOutRange(getNativeRef());
    }

    public void setCropRect(RectF crop) {
        // A null crop returns early, so the native crop stays unchanged rather than being cleared.
        if(crop == null) return;
        nativeSetCropRect(getNativeRef(),crop);
    }

    public RectF getCropRect() {
        // The RectF is built and returned by native code.
        return nativeGetCropRect(getNativeRef());
    }

    //是否去噪音
    public void setDenoiseEnable(boolean enabled) {
        nativeSetDenoiseEnable(this.getNativeRef(), enabled);
    }

    //是否去噪音
    public boolean getDenoiseEnable() {
        return nativeGetDenoiseEnable(this.getNativeRef());
    }

    //是否水平翻转
    public void setMirrorEnable(boolean enabled) {
         // nativeSetMirrorEnable is declared static and returns a boolean, which is discarded
         // here.
         nativeSetMirrorEnable(this.getNativeRef(), enabled);
    }

    //是否水平翻转
    public boolean getMirrorEnable() {
        return nativeGetMirrorEnable(this.getNativeRef());
    }

    //是否上下翻转
    public void setFlipUp(boolean enabled) {
        // Pairs with getFlipUpEnable; the setter and getter names differ but use the same native
        // flag family.
        nativeSetFlipUp(this.getNativeRef(), enabled);
    }


    //是否上下翻转
    public boolean getFlipUpEnable() {
        return nativeGetFlipUpEnable(this.getNativeRef());
    }



    //关闭翻录视频
    public void setVideoEnable(boolean enabled) {
        nativeSetVideoEnable(this.getNativeRef(), enabled);
    }

    //关闭翻录视频
    public boolean getVideoEnable() {
        return nativeGetVideoEnable(this.getNativeRef());
    }

    //关闭翻录音频
    public void setAudioEnable(boolean enabled) {
        nativeSetAudioEnable(this.getNativeRef(), enabled);
    }

    //关闭翻录音频
    public boolean getAudioEnable() {
        return nativeGetAudioEnable(this.getNativeRef());
    }

    //设置视频音量
    public void setVolume(double volume) {
        // The double is forwarded unchanged; any clamping is left to native code.
        nativeSetVolume(this.getNativeRef(), volume);
    }

    //设置视频音量
    public double getVolume() {
        return nativeGetVolume(this.getNativeRef());
    }

    // 静音
    public void setMute(boolean mute){
        // Mute is a separate native call from setVolume's level and setVolumeEnable; this class
        // does not link the three.
        nativeSetMute(getNativeRef(),mute);
    }
    //禁用 enable
    public void setVolumeEnable(boolean enabled) {
        nativeSetVolumeEnable(this.getNativeRef(), enabled);
    }
    //禁用 enable
    public boolean getVolumeEnable() {
        return nativeGetVolumeEnable(this.getNativeRef());
    }

    // 静音
    public boolean isMute() {
        return nativeIsMute(getNativeRef());
    }

    public void setReverse(boolean reverse) {
        // Reverse crosses to native as an int: true becomes 1 and false becomes 0.
        nativeSetReverse(this.getNativeRef(), reverse ? 1 : 0);
    }
    public boolean getReverse() {
        // Any positive native value counts as reversed; for example 1 or 2 gives true, while 0 or
        // -1 gives false.
        return nativeGetReverse(this.getNativeRef())>0;
    }

    public void setFilter(String name) {
        // The filter is chosen by name, and its strength is set separately through setFilterValue.
        nativeSetFilter(getNativeRef(),name);
    }

    public int getFilterValue() {
        return nativeGetFilterValue(getNativeRef());
    }

    public void setFilterValue(int strength) {
        nativeSetFilterValue(getNativeRef(),strength);
    }

    /**
     * Every native method here takes the clip's node handle as its first argument.
     */
    public native void nativeSetCropRect(long hNode, RectF crop);
    public native RectF nativeGetCropRect(long hNode);
    public native void nativeSetEffectCover(long hNode, String cover);
    public native void nativeRemoveAllEffectCover(long hNode);
    public native void nativeSetFadeInRange(long hNode, int inRanger);
    public native int nativeGetFadeInRange(long hNode);
    public native void nativeSetFadeOutRange(long hNode, int outRanger);
    public native int nativeGetFadeOutRange(long hNode);
    public native void nativeSetSpeed(long hNode, Rational speed);
    public native Rational nativeGetSpeed(long hNode);

    public native void nativeSetDenoiseEnable(long hNode, boolean enabled);
    public native boolean nativeGetDenoiseEnable(long hNode);
    public native void nativeSetReverse(long hNode, int reverse);
    public native int nativeGetReverse(long hNode);
    /**
     * These four are static natives, so they are bound to the class rather than the instance and
     * depend only on the handle passed in.
     */
    public static native boolean nativeSetMirrorEnable(long hNode, boolean enabled);
    public static native boolean nativeGetMirrorEnable(long hNode);
    public static native void nativeSetFlipUp(long hNode, boolean enabled);
    public static native boolean nativeGetFlipUpEnable(long hNode);


    public native void nativeSetVideoEnable(long hNode, boolean enabled);
    public native boolean nativeGetVideoEnable(long hNode);
    public native void nativeSetAudioEnable(long hNode, boolean enabled);
    public native boolean nativeGetAudioEnable(long hNode);
    public native void nativeSetVolume(long hNode, double volume);
    public native double nativeGetVolume(long hNode);
    public native void nativeSetMute(long hNode, boolean mute);
    public native void nativeSetVolumeEnable(long hNode, boolean enabled);
    public native boolean nativeIsMute(long hNode);
    public native boolean nativeGetVolumeEnable(long hNode);
    public native Size nativeGetVideoSize(long hNode);
    public native int nativeGetVideoBitRate(long hNode);


    public native void nativeSetFilter(long hNode, String name);
    public native int nativeGetFilterValue(long hNode);
    public native void nativeSetFilterValue(long hNode, int strength);

    /**
     * File name and file type are read from the native node; the meaning of the type code is
     * defined in native code.
     */
    public native String nativeGetFileName(long hNode);
    public native int nativeGetFileType(long hNode);

    public String getFileName() {
        return nativeGetFileName(getNativeRef());
    }

    public int getFileType() {
        return nativeGetFileType(getNativeRef());
    }
    /*---------------------色彩调整 start-------------------------*/
    /**
     * 是否使用色彩调节
     */
    public native void nativeSetColorEnabled(long hNode,boolean b);
    /**
     * Colour adjustment natives; the public wrappers below call them with getNativeRef.
     */
    public native boolean nativeGetColorEnabled(long hNode);
    /**
     * 设置曝光强度
     */
    public native void nativeSetColorExposure(long hNode,double exposure);
    public native double nativeGetColorExposure(long hNode);
    /**
     * 设置亮度
     */
    public native void nativeSetColorBrightness(long hNode,double brightness);
    public native double nativeGetColorBrightness(long hNode);
    /**
     * 设置对比度
     */
    public native void nativeSetColorConstrast(long hNode,double constrast);
    public native double nativeGetColorConstrast(long hNode);

    /**
     * 设置饱和度
     */
    public native void nativeSetColorSaturation(long hNode,double saturation);
    public native double nativeGetColorSaturation(long hNode);
    /**
     * 设置Vibrance效果
     */
    public native void nativeSetColorVibrance(long hNode,double vibrance);
    public native double nativeGetColorVibrance(long hNode);

    /** 设置暗角效果*/
    public native void nativeSetAdjustColorVignette(long hNode,double vignette);
    public native double nativeGetAdjustColorVignette(long hNode);

    public native void nativeSetAutoWhiteBalance(long hNode,boolean enabled);
    public native boolean nativeGetAutoWhiteBalance(long hNode);
    
    
    //白平衡色温与色调
    public native void nativeSetAutoWhiteTemperature(long hNode, double temperature);
    public native double nativeGetAutoWhiteTemperature(long hNode);
    public native void nativeSetAutoWhiteTint(long hNode, double tint);
    public native double nativeGetAutoWhiteTint(long hNode);

    public native void nativeSetRoiBlur(long hNode, double blur);
    public native double nativeGetRoiBlur(long hNode);
    /*---------------------色彩调整 end-------------------------*/


    //是否使用色彩调节
    public void setColorEnabled(boolean enabled){
        // Turns the colour adjustment stage on or off; in this class the individual adjustment
        // values are set independently of this flag.
        nativeSetColorEnabled(getNativeRef(),enabled);
    }
    //是否使用色彩调节
    public boolean getColorEnabled(){
        return nativeGetColorEnabled(getNativeRef());
    }
    /**设置曝光效果*/
    public void setColorExposure(double exposure){
        // Exposure, brightness, contrast, saturation and vibrance are all sent as raw doubles, and
        // none is clamped on the Java side.
        nativeSetColorExposure(getNativeRef(),exposure);
    }
    /**获取曝光效果*/
    public double getColorExposure(){
        return nativeGetColorExposure(getNativeRef());
    }
    /**设置亮度效果*/
    public void setColorBrightness(double brightness){
        nativeSetColorBrightness(getNativeRef(),brightness);
    }
    /**获取亮度效果*/
    public double getColorBrightness(){
        return nativeGetColorBrightness(getNativeRef());
    }
    /**设置对比度*/
    public void setColorConstrast(double constrast){
        nativeSetColorConstrast(getNativeRef(),constrast);
    }
    /**获取对比度*/
    public double getColorConstrast(){
        return nativeGetColorConstrast(getNativeRef());
    }
    /**设置饱和度*/
    public void setColorSaturation(double saturation){
        nativeSetColorSaturation(getNativeRef(),saturation);
    }
    /**获取饱和度*/
    public double getColorSaturation(){
        return nativeGetColorSaturation(getNativeRef());
    }
    /** 设置Vibrance效果*/
    public void setColorVibrance(double vibrance){
        nativeSetColorVibrance(getNativeRef(),vibrance);
    }
    /*** 获取Vibrance效果*/
    public double getColorVibrance(){
        return nativeGetColorVibrance(getNativeRef());
    }
    /**暗角值*/
    public void setVignette(double vignette){
        // Maps onto nativeSetAdjustColorVignette even though the public name is just setVignette.
        nativeSetAdjustColorVignette(getNativeRef(),vignette);
    }
    /*** 获取暗角值*/
    public double getVignette(){
        return nativeGetAdjustColorVignette(getNativeRef());
    }
    /**去噪点*/
    public void setRoiBlur(double blur){
        // Sends the blur value unchanged to nativeSetRoiBlur.
        nativeSetRoiBlur(getNativeRef(),blur);
    }
    /***获去噪点值*/
    public double getRoiBlur(){
        return nativeGetRoiBlur(getNativeRef());
    }

    public void setAutoWhiteBalance(boolean enabled){
        // The auto white balance switch is separate from the temperature and tint setters below;
        // setting one does not change the others here.
        nativeSetAutoWhiteBalance(getNativeRef(),enabled);
    }
    public boolean getAutoWhiteBalance(){
        return nativeGetAutoWhiteBalance(getNativeRef());
    }
    
    
    /**设置调整颜色*/
    public void setAutoWhiteTemperature(double temperature) {
        // Temperature and tint are passed through as raw doubles.
        nativeSetAutoWhiteTemperature(getNativeRef(), temperature);
    }
    
    /***获取调整颜色*/
    public double getAutoWhiteTemperature() {
        return nativeGetAutoWhiteTemperature(getNativeRef());
    }
    
    /**设置色调*/
    public void setAutoWhiteTint(double tint) {
        nativeSetAutoWhiteTint(getNativeRef(), tint);
    }
    
    /***获取色调*/
    public double getAutoWhiteTint() {
        return nativeGetAutoWhiteTint(getNativeRef());
    }
    
    /**
     * 提取时间轴帧数作为Bitmap
     */
    public Bitmap getBitmapFromFrame(int frameIndex, int dWidth, int dHeight){
        // Passes this clip's handle with the frame index and target size to
        // NativeNLEFrameExtractor, so the Bitmap comes from this clip's node.
        return NativeNLEFrameExtractor.extractFrame(getNativeRef(), frameIndex, dWidth, dHeight);
    }
    

}
