/*
 * A singleton facade: each instance method forwards to the ExportController singleton, and this
 * class holds no state of its own.
 */
package core.editor.app.module.export;

import com.cydalin.mid.export.ExportCallBack;

import app.export.ExportController;

/**
 * The export screen's handle on the running export. The work is ExportController's: the movie
 * export starts with the watermark and logo rules, the rest maps to its *2 methods.
 */
public class ExportManager {
    private static final ExportManager INSTANCE = new ExportManager();

    public static ExportManager getInstance() {
        return INSTANCE;
    }

    /** Paid plans choose the frame rate themselves (the "Frame_choice" preference). */
    public static boolean isCustomSetting() {
        return ExportController.isPlanNotFree();
    }

    public String getFrameRate() {
        // The frame rate is the controller's time base, returned in its string form.
        return ExportController.getInstance().getTimeBaseString();
    }

    public void setCallback(ExportCallBack callback) {
        // This object keeps no reference to the callback; it goes to the shared controller.
        ExportController.getInstance().setExportCallBack(callback);
    }

    public boolean startExport() {
        // Starting goes through the watermark-aware path. Pause and resume return the controller's
        // result unchanged.
        return ExportController.getInstance().startExportWithWatermark();
    }

    public boolean pause() {
        return ExportController.getInstance().pauseExport();
    }

    public boolean resume() {
        return ExportController.getInstance().resumeExport();
    }

    public void cancel() {
        ExportController.getInstance().cancelExport();
    }

    public void release() {
        ExportController.getInstance().release();
    }
}
