package com.cydalin.jni.standin;

import android.text.TextUtils;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.jni.NativeClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeClip.class)
public class ShadowNativeClip {
    @Implementation public String nativeGetSourcePath(long p0) { return NleStore.get(p0, "SourcePath", String.class, null); }
    @Implementation public void nativeSetSourcePath(long p0, String p1) { NleStore.set(p0, "SourcePath", p1); }
    @Implementation public double nativeGetTransformAngle(long p0) { return NleStore.get(p0, "TransformAngle", double.class, 0d); }
    @Implementation public void nativeSetTransformAngle(long p0, double p1) { NleStore.set(p0, "TransformAngle", p1); }
    @Implementation public void nativeSetTransformCenter(long p0, double p1, double p2) { NleStore.put(p0, "TransformCenter", p1, p2); }
    @Implementation public PointF nativeGetTransformCenter(long p0) { return NleStore.get(p0, "TransformCenter", PointF.class, null); }
    @Implementation public void nativeSetTransformScale(long p0, double p1, double p2) { NleStore.put(p0, "TransformScale", p1, p2); }
    @Implementation public SizeF nativeGetTransformScale(long p0) { return NleStore.get(p0, "TransformScale", SizeF.class, null); }
    @Implementation public int nativeGetTransformEnable(long p0) { return NleStore.get(p0, "TransformEnable", int.class, 0); }
    @Implementation public void nativeSetTransformEnable(long p0, int p1) { NleStore.set(p0, "TransformEnable", p1); }
    @Implementation public int nativeGetTransformLocked(long p0) { return NleStore.get(p0, "TransformLocked", int.class, 0); }
    @Implementation public void nativeSetTransformLocked(long p0, int p1) { NleStore.set(p0, "TransformLocked", p1); }
    @Implementation public int GetBlendMode(long p0) { return NleStore.get(p0, "BlendMode", int.class, 0); }
    @Implementation public void SetBlendMode(long p0, int p1) { NleStore.set(p0, "BlendMode", p1); }
    @Implementation public void SetAnimation(long p0, String p1, int p2) { NleStore.put(p0, "Animation", p1, p2); }
    @Implementation public void ClearAnimation(long p0) { NleStore.set(p0, "Animation", null); }
    @Implementation public void SetAlpha(long p0, int p1) { NleStore.set(p0, "Alpha", p1); }
    @Implementation public int GetAlpha(long p0) { return NleStore.get(p0, "Alpha", int.class, 0); }
    @Implementation public double GetInRange(long p0) { return NleStore.get(p0, "InRange", double.class, 0d); }
    @Implementation public void SetInRange(long p0, double p1) { NleStore.set(p0, "InRange", p1); }
    @Implementation public double GetOutRange(long p0) { return NleStore.get(p0, "OutRange", double.class, 0d); }
    @Implementation public void SetOutRange(long p0, double p1) { NleStore.set(p0, "OutRange", p1); }
    @Implementation public void Update(long p0) { }
    @Implementation public static long Clone(long p0, boolean p1) { return NleStore.cloneHandle(p0); }
    @Implementation public void SetBlendSettingEnable(long p0, boolean p1) { NleStore.set(p0, "BlendSettingEnable", p1); }
    @Implementation public boolean IsRangeEnable(long p0) { return NleStore.get(p0, "RangeEnable", boolean.class, true); }
    @Implementation public void SetAlreadyScaled(long p0, boolean p1) { NleStore.set(p0, "AlreadyScaled", p1); }
    @Implementation public void SetTrimRange(long p0, TimeRange p1) { NleStore.set(p0, "TrimRange", p1); }
    @Implementation public void SetMarginMode(long p0, int p1) { NleStore.set(p0, "MarginMode", p1); }
    @Implementation public int GetMarginMode(long p0) { return NleStore.get(p0, "MarginMode", int.class, 0); }
    @Implementation public void SetLevel(long p0, int p1) { NleStore.set(p0, "Level", p1); }
    @Implementation public int GetLevel(long p0) { return NleStore.get(p0, "Level", int.class, 0); }
    @Implementation public String GetAlias(long p0) { return NleStore.get(p0, "Alias", String.class, null); }
    @Implementation public void SetAlias(long p0, String p1) { NleStore.set(p0, "Alias", p1); }
    @Implementation public int GetPosition(long p0) { return NleStore.get(p0, "Position", int.class, 0); }
    @Implementation public TimeRange GetContentRange(long p0) { return NleStore.contentRange(p0); }
    @Implementation public int GetType(long p0) { return NleStore.get(p0, "Type", int.class, 0); }
    @Implementation public void SetPosition(long p0, int p1) { NleStore.set(p0, "Position", p1); }
    @Implementation public static TimeRange GetTrimRange(long p0) { return NleStore.isTimeline(p0) ? NleStore.contentRange(p0) : NleStore.get(p0, "TrimRange", TimeRange.class, null); }
    @Implementation public boolean GetEnable(long p0) { return NleStore.get(p0, "Enable", boolean.class, false); }
    @Implementation public static void SetFramerate(long p0, Rational p1) { NleStore.set(p0, "Framerate", p1); }
    @Implementation public Rational GetFramerate(long p0) { return NleStore.get(p0, "Framerate", Rational.class, null); }
    @Implementation public void SetEnable(long p0, boolean p1) { NleStore.set(p0, "Enable", p1); }
    @Implementation public int GetID(long p0) { return (int) p0; }
}
