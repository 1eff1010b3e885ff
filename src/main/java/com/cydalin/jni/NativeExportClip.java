/*
 * Drives a native export of a project to a file and relays native progress and result
 * notifications to one ExportCallBack held in a static field. Instance methods forward the path,
 * project handle, resize mode, watermark, export type and encoder preferences to native code, and
 * also start, pause, resume or cancel the export. The static on... methods are the points where
 * native code calls back into Java. Encoder setup is tracked by one static flag shared by every
 * instance, so initMediaEncode and release on any instance affect all of them.
 */
package com.cydalin.jni;

import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.ExportCallBack;
import com.cydalin.mid.export.VideoEncodePreference;

import app.logging2.Logger;

import java.util.HashMap;

public class NativeExportClip {

    public static final String TAG = NativeExportClip.class.getSimpleName();

    public static boolean hasMediaEncodeInited;

    public final static int TYPE_AUDIO_VIDEO = 0;
    public final static int TYPE_VIDEO = 1;
    public final static int TYPE_AUDIO = 2;

    /**
     * Static and shared by all instances: setting a callback on one instance replaces the callback
     * set on any other. The on... methods below read it and do nothing while it is null.
     */
    public static ExportCallBack callBack;

    public static void onExportFinish(long exportDuration) {
        if (callBack != null)
            callBack.onSuccess(exportDuration);
    }

    public static void onExportOccurError() {
        if (callBack != null)
            callBack.onFail();
    }

    public static void onExportProgress(long progress) {
        if (callBack != null)
            callBack.onProgress(progress);
    }

    /**
     * onExportStop and onExportUserToStop both report status 1, so the callback receives the same
     * value for either.
     */
    public static void onExportStop() {
        if (callBack != null)
            callBack.onStatusChange(1);
    }

    public static void onExportUserToStop() {
        if (callBack != null)
            callBack.onStatusChange(1);
    }

    public NativeExportClip() {
    }

    /**
     * The argument is passed to native code as the export file path.
     */
    public boolean setExportPath(String buildZip) {
        return nativeSetExportPath(buildZip);
    }

    public boolean startExport() {
        return nativeStartExport();
    }

    public boolean pauseExport() {
        return nativePauseExport();
    }

    public boolean resumeExport() {
        return nativeResumeExport();
    }

    public boolean cancelExport() {
        return nativeCancelExport();
    }

    public void setExportProject(long projHandle) {
        nativeSetExportProject(projHandle);
    }

    public boolean setResizeMode(int resizeMode) {
        return nativeSetResizeMode(resizeMode);
    }

    public long getEstimateDiskSpace() {
        return nativeGetEstimateDiskSpace();
    }

    public boolean setSetWatermarkParam(String path, RectF rect, TimeRange timeRange, int cornerMark) {
        return nativeSetWatermarkParam(path, rect, timeRange, cornerMark);
    }

    public void setExportType(int type) {
        nativeSetExportType(type);
    }

    public void replaceMediaPath(long nativeRef, HashMap<String, String> map) {
        nativeReplaceMediaPath(nativeRef, map);
    }

    public void setExportPreference(VideoEncodePreference vep, AudioEncodePreference aep) {
        nativeSetExportPreference(vep, aep);
    }

    public void ExportTestFunc(long val) {
        nativeExportTestFunc(val);
    }

    public void setCallBack(ExportCallBack callBack) {
        NativeExportClip.callBack = callBack;
    }

    public void removeCallBack() {
        callBack = null;
    }

    /**
     * Drops the shared callback first, then frees the native encoder if the shared flag shows it
     * was set up; both are static, so this also affects other instances.
     */
    public void release() {
        removeCallBack();
        releaseMediaEncode();
    }

    // 是否初始化成功
    public boolean isInited() {
        return hasMediaEncodeInited;
    }

    /**
     * Once nativeInitMediaEncode has returned true, later calls return true without calling native
     * code again. A false result leaves the flag false, so the next call tries again.
     */
    public synchronized boolean initMediaEncode() {
        if (!hasMediaEncodeInited) {
            Logger.d(TAG, "nativeInitMediaEncode");
            hasMediaEncodeInited = nativeInitMediaEncode();
            return hasMediaEncodeInited;
        }
        return true;
    }

    /**
     * Frees the native encoder only when the flag is set, then clears the flag so initMediaEncode
     * will set the encoder up again on its next call; repeated calls do nothing.
     */
    private synchronized void releaseMediaEncode() {
        if (hasMediaEncodeInited) {
            Logger.d(TAG, "nativeReleaseMediaEncode");
            nativeReleaseMediaEncode();
            hasMediaEncodeInited = false;
        }
    }

    private native boolean nativeSetExportPath(String filePath);

    private native boolean nativeStartExport();

    private native boolean nativePauseExport();

    private native boolean nativeResumeExport();

    private native boolean nativeCancelExport();

    private native void nativeSetExportProject(long projHandle);

    private native boolean nativeSetResizeMode(int resizeMode);

    private native long nativeGetEstimateDiskSpace();

    private native boolean nativeSetWatermarkParam(String path, RectF widthHeight, TimeRange timeRange, int cornerMark);

    private native void nativeSetExportType(int type);

    private native void nativeReplaceMediaPath(long nativeRef, HashMap<String, String> map);

    private native void nativeSetExportPreference(VideoEncodePreference vep, AudioEncodePreference aep);

    private native void nativeExportTestFunc(long val);

    private native boolean nativeInitMediaEncode();

    private native void nativeReleaseMediaEncode();
}
