package com.cydalin.jni.standin;

import android.graphics.Color;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextControlPoints;
import com.cydalin.mid.text.TextFace;
import com.cydalin.mid.text.TextFont;
import com.cydalin.mid.text.TextGradient;
import com.cydalin.mid.text.TextShadow;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.cydalin.jni.NativeTextClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeTextClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeTextClip.class)
public class ShadowNativeTextClip extends ShadowNativeClip {
    @Implementation public static String nativeGetText(long p0) { return NleStore.get(p0, "Text", String.class, null); }
    @Implementation public static boolean nativeSelectAllChar(long p0) { return false; }
    @Implementation public static boolean nativeSetCharSelect(long p0, int p1, int p2, int p3) { return NleStore.put(p0, "CharSelect", p1, p2, p3); }
    @Implementation public static boolean nativeSetText(long p0, String p1) { return NleStore.put(p0, "Text", p1); }
    @Implementation public static boolean nativeGetFont(long p0, TextFont p1) { return NleStore.fill(p0, "Font", p1); }
    @Implementation public static boolean nativeSetFont(long p0, double p1, boolean p2, boolean p3, double p4, String p5, int p6, int p7) { return NleStore.put(p0, "Font", p1, p2, p3, p4, p5, p6, p7); }
    @Implementation public static double nativeGetFontSize(long p0) { return NleStore.get(p0, "FontSize", double.class, 0d); }
    @Implementation public static boolean nativeIsFontBold(long p0) { return NleStore.get(p0, "FontBold", boolean.class, false); }
    @Implementation public static boolean nativeIsFontItalic(long p0) { return NleStore.get(p0, "FontItalic", boolean.class, false); }
    @Implementation public static String nativeGetFontName(long p0) { return NleStore.get(p0, "FontName", String.class, null); }
    @Implementation public static boolean nativeSetFontSize(long p0, int p1) { return NleStore.put(p0, "FontSize", p1); }
    @Implementation public static boolean nativeSetFontBold(long p0, boolean p1) { return NleStore.put(p0, "FontBold", p1); }
    @Implementation public static boolean nativeSetFontItalic(long p0, boolean p1) { return NleStore.put(p0, "FontItalic", p1); }
    @Implementation public static boolean nativeSetFontName(long p0, String p1) { return NleStore.put(p0, "FontName", p1); }
    @Implementation public static double nativeGetCharSpace(long p0) { return NleStore.get(p0, "CharSpace", double.class, 0d); }
    @Implementation public static boolean nativeSetCharSpace(long p0, double p1) { return NleStore.put(p0, "CharSpace", p1); }
    @Implementation public static double nativeGetLineSpace(long p0) { return NleStore.get(p0, "LineSpace", double.class, 0d); }
    @Implementation public static boolean nativeSetLineSpace(long p0, double p1) { return NleStore.put(p0, "LineSpace", p1); }
    @Implementation public static int nativeGetAlignType(long p0) { return NleStore.get(p0, "AlignType", int.class, 0); }
    @Implementation public static boolean nativeSetAlignType(long p0, int p1) { return NleStore.put(p0, "AlignType", p1); }
    @Implementation public static boolean nativeGetFace(long p0, TextFace p1) { return NleStore.fill(p0, "Face", p1); }
    @Implementation public static boolean nativeSetFace(long p0, boolean p1, int p2, int p3, int p4, int p5, boolean p6, String p7) { return NleStore.put(p0, "Face", p1, p2, p3, p4, p5, p6, p7); }
    @Implementation public static boolean nativeIsFaceEnable(long p0) { return NleStore.get(p0, "FaceEnable", boolean.class, false); }
    @Implementation public static int nativeGetFaceAlpha(long p0) { return NleStore.get(p0, "FaceAlpha", int.class, 0); }
    @Implementation public static boolean nativeSetFaceEnable(long p0, boolean p1) { return NleStore.put(p0, "FaceEnable", p1); }
    @Implementation public static int nativeGetFaceEffect(long p0) { return NleStore.get(p0, "FaceEffect", int.class, 0); }
    @Implementation public static boolean nativeSetFaceEffect(long p0, int p1) { return NleStore.put(p0, "FaceEffect", p1); }
    @Implementation public static boolean nativeSetFaceAlpha(long p0, int p1) { return NleStore.put(p0, "FaceAlpha", p1); }
    @Implementation public static int nativeGetFaceBlurRadius(long p0) { return NleStore.get(p0, "FaceBlurRadius", int.class, 0); }
    @Implementation public static boolean nativeSetFaceBlurRadius(long p0, int p1) { return NleStore.put(p0, "FaceBlurRadius", p1); }
    @Implementation public static boolean nativeGetTexture(long p0, TextFace.TextTexture p1) { return NleStore.fill(p0, "Texture", p1); }
    @Implementation public static int nativeGetFillType(long p0) { return NleStore.get(p0, "FillType", int.class, 0); }
    @Implementation public static boolean nativeSetFillType(long p0, int p1) { return NleStore.put(p0, "FillType", p1); }
    @Implementation public static boolean nativeGetGradient(long p0, TextGradient p1) { return NleStore.fill(p0, "Gradient", p1); }
    @Implementation public static int nativeGetGradientType(long p0) { return NleStore.get(p0, "GradientType", int.class, 0); }
    @Implementation public static boolean nativeSetGradientType(long p0, int p1) { return NleStore.put(p0, "GradientType", p1); }
    @Implementation public static int nativeGetGradientStartColor(long p0) { return NleStore.get(p0, "GradientStartColor", int.class, 0); }
    @Implementation public static boolean nativeSetGradientStartColor(long p0, int p1) { return NleStore.put(p0, "GradientStartColor", p1); }
    @Implementation public static int nativeGetGradientEndColor(long p0) { return NleStore.get(p0, "GradientEndColor", int.class, 0); }
    @Implementation public static boolean nativeSetGradientEndColor(long p0, int p1) { return NleStore.put(p0, "GradientEndColor", p1); }
    @Implementation public static String nativeGetTexturePath(long p0) { return NleStore.get(p0, "TexturePath", String.class, null); }
    @Implementation public static boolean nativeSetTexturePath(long p0, String p1) { return NleStore.put(p0, "TexturePath", p1); }
    @Implementation public static int nativeGetFaceColor(long p0) { return NleStore.get(p0, "FaceColor", int.class, 0); }
    @Implementation public static boolean nativeSetFaceColor(long p0, int p1) { return NleStore.put(p0, "FaceColor", p1); }
    @Implementation public static boolean nativeGetBorder(long p0, TextBorder p1) { return NleStore.fill(p0, "Border", p1); }
    @Implementation public static boolean nativeSetBorder(long p0, boolean p1, int p2, int p3, int p4, int p5) { return NleStore.put(p0, "Border", p1, p2, p3, p4, p5); }
    @Implementation public static boolean nativeIsBorderEnable(long p0) { return NleStore.get(p0, "BorderEnable", boolean.class, false); }
    @Implementation public static int nativeGetBorderAlpha(long p0) { return NleStore.get(p0, "BorderAlpha", int.class, 0); }
    @Implementation public static boolean nativeSetBorderEnable(long p0, boolean p1) { return NleStore.put(p0, "BorderEnable", p1); }
    @Implementation public static int nativeGetBorderSize(long p0) { return NleStore.get(p0, "BorderSize", int.class, 0); }
    @Implementation public static boolean nativeSetBorderSize(long p0, int p1) { return NleStore.put(p0, "BorderSize", p1); }
    @Implementation public static int nativeGetBorderBlurRadius(long p0) { return NleStore.get(p0, "BorderBlurRadius", int.class, 0); }
    @Implementation public static boolean nativeSetBorderBlurRadius(long p0, int p1) { return NleStore.put(p0, "BorderBlurRadius", p1); }
    @Implementation public static int nativeGetBorderColor(long p0) { return NleStore.get(p0, "BorderColor", int.class, 0); }
    @Implementation public static boolean nativeSetBorderColor(long p0, int p1) { return NleStore.put(p0, "BorderColor", p1); }
    @Implementation public static boolean nativeSetBorderAlpha(long p0, int p1) { return NleStore.put(p0, "BorderAlpha", p1); }
    @Implementation public static boolean nativeGetShadow(long p0, TextShadow p1) { return NleStore.fill(p0, "Shadow", p1); }
    @Implementation public static boolean nativeSetShadow(long p0, boolean p1, int p2, int p3, int p4, int p5, int p6) { return NleStore.put(p0, "Shadow", p1, p2, p3, p4, p5, p6); }
    @Implementation public static boolean nativeIsShadowEnable(long p0) { return NleStore.get(p0, "ShadowEnable", boolean.class, false); }
    @Implementation public static int nativeGetShadowAlpha(long p0) { return NleStore.get(p0, "ShadowAlpha", int.class, 0); }
    @Implementation public static boolean nativeSetShadowEnable(long p0, boolean p1) { return NleStore.put(p0, "ShadowEnable", p1); }
    @Implementation public static int nativeGetShadowColor(long p0) { return NleStore.get(p0, "ShadowColor", int.class, 0); }
    @Implementation public static boolean nativeSetShadowColor(long p0, int p1) { return NleStore.put(p0, "ShadowColor", p1); }
    @Implementation public static int nativeGetShadowDirection(long p0) { return NleStore.get(p0, "ShadowDirection", int.class, 0); }
    @Implementation public static boolean nativeSetShadowDirection(long p0, int p1) { return NleStore.put(p0, "ShadowDirection", p1); }
    @Implementation public static int nativeGetShadowDistance(long p0) { return NleStore.get(p0, "ShadowDistance", int.class, 0); }
    @Implementation public static boolean nativeSetShadowDistance(long p0, int p1) { return NleStore.put(p0, "ShadowDistance", p1); }
    @Implementation public static int nativeGetShadowBlurRadius(long p0) { return NleStore.get(p0, "ShadowBlurRadius", int.class, 0); }
    @Implementation public static boolean nativeSetShadowBlurRadius(long p0, int p1) { return NleStore.put(p0, "ShadowBlurRadius", p1); }
    @Implementation public static boolean nativeSetShadowAlpha(long p0, int p1) { return NleStore.put(p0, "ShadowAlpha", p1); }
    @Implementation public static boolean nativeGetControlPoints(long p0, TextControlPoints p1) { return NleStore.fill(p0, "ControlPoints", p1); }
    @Implementation public static void nativeAdjustTextRatio(long p0, double p1) { }
    @Implementation public static void nativeFreeUnUseMemory(long p0) { }
    @Implementation public static void nativeGetTextSize(long p0, SizeF p1) { NleStore.fill(p0, "TextSize", p1); }
    @Implementation public static boolean nativeHasCharAnimation(long p0) { return false; }
    @Implementation public static void nativeSetTipsSize(long p0, double p1, double p2) { NleStore.put(p0, "TipsSize", p1, p2); }
    @Implementation public static void nativeSetViewSize(long p0, double p1, double p2) { NleStore.put(p0, "ViewSize", p1, p2); }
    @Implementation public static boolean nativeSetAnimationFile(long p0, String p1) { return NleStore.put(p0, "AnimationFile", p1); }
    @Implementation public static void nativeRemoveAnimation(long p0) { }
    @Implementation public static void nativeSetTextMode(long p0, int p1) { NleStore.set(p0, "TextMode", p1); }
    @Implementation public static int nativeGetTextMode(long p0) { return NleStore.get(p0, "TextMode", int.class, 0); }
    @Implementation public static int nativeProcessAnimation(long p0, int p1, long p2, long p3) { return 0; }
    @Implementation public static void nativeSetBackInfo(long p0, double p1, double p2, double p3, double p4, double p5, double p6, double p7, double p8, double p9, double p10, double p11, double p12, double p13, double p14, boolean p15) { NleStore.put(p0, "BackInfo", p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15); }
    @Implementation public static void nativeSetEffectInRatio(long p0, double p1) { NleStore.set(p0, "EffectInRatio", p1); }
    @Implementation public static void nativeSetEffectOutRatio(long p0, double p1) { NleStore.set(p0, "EffectOutRatio", p1); }
    @Implementation public static void nativeSetTextStatus(long p0, boolean p1) { NleStore.set(p0, "TextStatus", p1); }
    @Implementation public static boolean nativeGetTextStatus(long p0) { return NleStore.get(p0, "TextStatus", boolean.class, false); }
    @Implementation public static void nativeSetDuration(long p0, double p1) { NleStore.set(p0, "Duration", p1); }
    @Implementation public static double nativeGetEffectInRatio(long p0) { return NleStore.get(p0, "EffectInRatio", double.class, 0d); }
    @Implementation public static double nativeGetEffectOutRatio(long p0) { return NleStore.get(p0, "EffectOutRatio", double.class, 0d); }
    @Implementation public static void nativeGetTextFrameSize(long p0, Size p1) { NleStore.fill(p0, "TextFrameSize", p1); }
    @Implementation public static void nativeSetAngle(long p0, double p1) { NleStore.set(p0, "Angle", p1); }
}
