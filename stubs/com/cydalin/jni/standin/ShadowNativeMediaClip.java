package com.cydalin.jni.standin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeMediaClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeMediaClip.class)
public class ShadowNativeMediaClip extends ShadowNativeClip {
    @Implementation public void nativeSetCropRect(long p0, RectF p1) { NleStore.set(p0, "CropRect", p1); }
    @Implementation public RectF nativeGetCropRect(long p0) { return NleStore.get(p0, "CropRect", RectF.class, null); }
    @Implementation public void nativeSetEffectCover(long p0, String p1) { NleStore.set(p0, "EffectCover", p1); }
    @Implementation public void nativeRemoveAllEffectCover(long p0) { NleStore.set(p0, "EffectCover", null); }
    @Implementation public void nativeSetFadeInRange(long p0, int p1) { NleStore.set(p0, "FadeInRange", p1); }
    @Implementation public int nativeGetFadeInRange(long p0) { return NleStore.get(p0, "FadeInRange", int.class, 0); }
    @Implementation public void nativeSetFadeOutRange(long p0, int p1) { NleStore.set(p0, "FadeOutRange", p1); }
    @Implementation public int nativeGetFadeOutRange(long p0) { return NleStore.get(p0, "FadeOutRange", int.class, 0); }
    @Implementation public void nativeSetSpeed(long p0, Rational p1) { NleStore.set(p0, "Speed", p1); }
    @Implementation public Rational nativeGetSpeed(long p0) { return NleStore.get(p0, "Speed", Rational.class, null); }
    @Implementation public void nativeSetDenoiseEnable(long p0, boolean p1) { NleStore.set(p0, "DenoiseEnable", p1); }
    @Implementation public boolean nativeGetDenoiseEnable(long p0) { return NleStore.get(p0, "DenoiseEnable", boolean.class, false); }
    @Implementation public void nativeSetReverse(long p0, int p1) { NleStore.set(p0, "Reverse", p1); }
    @Implementation public int nativeGetReverse(long p0) { return NleStore.get(p0, "Reverse", int.class, 0); }
    @Implementation public static boolean nativeSetMirrorEnable(long p0, boolean p1) { return NleStore.put(p0, "MirrorEnable", p1); }
    @Implementation public static boolean nativeGetMirrorEnable(long p0) { return NleStore.get(p0, "MirrorEnable", boolean.class, false); }
    @Implementation public static void nativeSetFlipUp(long p0, boolean p1) { NleStore.set(p0, "FlipUp", p1); }
    @Implementation public static boolean nativeGetFlipUpEnable(long p0) { return NleStore.get(p0, "FlipUpEnable", boolean.class, false); }
    @Implementation public void nativeSetVideoEnable(long p0, boolean p1) { NleStore.set(p0, "VideoEnable", p1); }
    @Implementation public boolean nativeGetVideoEnable(long p0) { return NleStore.get(p0, "VideoEnable", boolean.class, false); }
    @Implementation public void nativeSetAudioEnable(long p0, boolean p1) { NleStore.set(p0, "AudioEnable", p1); }
    @Implementation public boolean nativeGetAudioEnable(long p0) { return NleStore.get(p0, "AudioEnable", boolean.class, false); }
    @Implementation public void nativeSetVolume(long p0, double p1) { NleStore.set(p0, "Volume", p1); }
    @Implementation public double nativeGetVolume(long p0) { return NleStore.get(p0, "Volume", double.class, 0d); }
    @Implementation public void nativeSetMute(long p0, boolean p1) { NleStore.set(p0, "Mute", p1); }
    @Implementation public void nativeSetVolumeEnable(long p0, boolean p1) { NleStore.set(p0, "VolumeEnable", p1); }
    @Implementation public boolean nativeIsMute(long p0) { return NleStore.get(p0, "Mute", boolean.class, false); }
    @Implementation public boolean nativeGetVolumeEnable(long p0) { return NleStore.get(p0, "VolumeEnable", boolean.class, false); }
    @Implementation public Size nativeGetVideoSize(long p0) { return NleStore.get(p0, "VideoSize", Size.class, null); }
    @Implementation public int nativeGetVideoBitRate(long p0) { return NleStore.get(p0, "VideoBitRate", int.class, 0); }
    @Implementation public void nativeSetFilter(long p0, String p1) { NleStore.set(p0, "Filter", p1); }
    @Implementation public int nativeGetFilterValue(long p0) { return NleStore.get(p0, "FilterValue", int.class, 0); }
    @Implementation public void nativeSetFilterValue(long p0, int p1) { NleStore.set(p0, "FilterValue", p1); }
    @Implementation public String nativeGetFileName(long p0) { String path = NleStore.get(p0, "SourcePath", String.class, null); return path == null ? null : new java.io.File(path).getName(); }
    @Implementation public int nativeGetFileType(long p0) { return NleStore.get(p0, "FileType", int.class, 0); }
    @Implementation public void nativeSetColorEnabled(long p0, boolean p1) { NleStore.set(p0, "ColorEnabled", p1); }
    @Implementation public boolean nativeGetColorEnabled(long p0) { return NleStore.get(p0, "ColorEnabled", boolean.class, false); }
    @Implementation public void nativeSetColorExposure(long p0, double p1) { NleStore.set(p0, "ColorExposure", p1); }
    @Implementation public double nativeGetColorExposure(long p0) { return NleStore.get(p0, "ColorExposure", double.class, 0d); }
    @Implementation public void nativeSetColorBrightness(long p0, double p1) { NleStore.set(p0, "ColorBrightness", p1); }
    @Implementation public double nativeGetColorBrightness(long p0) { return NleStore.get(p0, "ColorBrightness", double.class, 0d); }
    @Implementation public void nativeSetColorConstrast(long p0, double p1) { NleStore.set(p0, "ColorConstrast", p1); }
    @Implementation public double nativeGetColorConstrast(long p0) { return NleStore.get(p0, "ColorConstrast", double.class, 0d); }
    @Implementation public void nativeSetColorSaturation(long p0, double p1) { NleStore.set(p0, "ColorSaturation", p1); }
    @Implementation public double nativeGetColorSaturation(long p0) { return NleStore.get(p0, "ColorSaturation", double.class, 0d); }
    @Implementation public void nativeSetColorVibrance(long p0, double p1) { NleStore.set(p0, "ColorVibrance", p1); }
    @Implementation public double nativeGetColorVibrance(long p0) { return NleStore.get(p0, "ColorVibrance", double.class, 0d); }
    @Implementation public void nativeSetAdjustColorVignette(long p0, double p1) { NleStore.set(p0, "AdjustColorVignette", p1); }
    @Implementation public double nativeGetAdjustColorVignette(long p0) { return NleStore.get(p0, "AdjustColorVignette", double.class, 0d); }
    @Implementation public void nativeSetAutoWhiteBalance(long p0, boolean p1) { NleStore.set(p0, "AutoWhiteBalance", p1); }
    @Implementation public boolean nativeGetAutoWhiteBalance(long p0) { return NleStore.get(p0, "AutoWhiteBalance", boolean.class, false); }
    @Implementation public void nativeSetAutoWhiteTemperature(long p0, double p1) { NleStore.set(p0, "AutoWhiteTemperature", p1); }
    @Implementation public double nativeGetAutoWhiteTemperature(long p0) { return NleStore.get(p0, "AutoWhiteTemperature", double.class, 0d); }
    @Implementation public void nativeSetAutoWhiteTint(long p0, double p1) { NleStore.set(p0, "AutoWhiteTint", p1); }
    @Implementation public double nativeGetAutoWhiteTint(long p0) { return NleStore.get(p0, "AutoWhiteTint", double.class, 0d); }
    @Implementation public void nativeSetRoiBlur(long p0, double p1) { NleStore.set(p0, "RoiBlur", p1); }
    @Implementation public double nativeGetRoiBlur(long p0) { return NleStore.get(p0, "RoiBlur", double.class, 0d); }
}
