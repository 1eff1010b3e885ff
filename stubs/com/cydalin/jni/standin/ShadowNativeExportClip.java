package com.cydalin.jni.standin;

import app.logging2.Logger;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;
import java.util.HashMap;
import com.cydalin.jni.NativeExportClip;
import com.cydalin.mid.base.TimeRange;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native library's NativeExportClip methods (see NleStore): keeps what is set and hands it back. */
@Implements(NativeExportClip.class)
public class ShadowNativeExportClip {
    @Implementation public boolean nativeSetExportPath(String p0) { NleStore.export().path = p0; return p0 != null; }
    @Implementation public boolean nativeStartExport() { return NleStore.export().start(); }
    @Implementation public boolean nativePauseExport() { return NleStore.export().pause(); }
    @Implementation public boolean nativeResumeExport() { return NleStore.export().resume(); }
    @Implementation public boolean nativeCancelExport() { return NleStore.export().cancel(); }
    @Implementation public void nativeSetExportProject(long p0) { NleStore.export().project = p0; }
    @Implementation public boolean nativeSetResizeMode(int p0) { return NleStore.put(0L, "NativeExportClip.ResizeMode", p0); }
    @Implementation public long nativeGetEstimateDiskSpace() { return NleStore.export().estimateBytes(); }
    @Implementation public boolean nativeSetWatermarkParam(String p0, RectF p1, TimeRange p2, int p3) { return NleStore.put(0L, "NativeExportClip.WatermarkParam", p0, p1, p2, p3); }
    @Implementation public void nativeSetExportType(int p0) { NleStore.set(0L, "NativeExportClip.ExportType", p0); }
    @Implementation public void nativeReplaceMediaPath(long p0, HashMap<String, String> p1) { NleStore.set(p0, "ReplacedMediaPaths", new java.util.HashMap<>(p1)); }
    @Implementation public void nativeSetExportPreference(VideoEncodePreference p0, AudioEncodePreference p1) { NleStore.put(0L, "NativeExportClip.ExportPreference", p0, p1); }
    @Implementation public void nativeExportTestFunc(long p0) { }
    @Implementation public boolean nativeInitMediaEncode() { return true; }
    @Implementation public void nativeReleaseMediaEncode() { }
}
