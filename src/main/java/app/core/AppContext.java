/*
 * Singleton set up by init from Application.onCreate, which stores the app, registers AppManager's
 * activity tracking and initializes ColorUtils. Its getters share that state: context and activity
 * lookups, a cached thread pool and a single-thread I/O executor. One frame rate field serves all
 * the rate accessors, and path getters point under the app's internal files dir. Getters that use
 * the application return null or fail before init.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.lifecycle.AppListener;
import app.lifecycle.AppManager;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;

/**
 * Process-wide application state: the Application, the current activity (through AppManager),
 * shared background executors and the timeline frame rate that frame/time conversions read.
 * Time values on the timeline are counted in frames, so the time base, time scale and scale are
 * all this frame rate.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private Application application;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The cached pool creates threads as needed and reuses idle ones; this I/O executor runs its
     * tasks one at a time in submission order.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile so a rate set on one thread is seen by others; it stays 30 until setFrameRate or
     * setFps changes it.
     */
    private volatile int frameRate = 30;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Called once from Application.onCreate; also starts activity tracking. */
    public void init(Application app) {
        application = app;
        AppManager.getInstance().registerLifecycle(app);
        ColorUtils.init(app);
    }

    public void registerListener(AppListener listener) {
        AppManager.getInstance().addListener(listener);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    /** The resumed activity, else the top one, else the application. */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // Falls back to the application, so the result is non-null once init has run.
        return activity != null ? activity : application;
    }

    /** The resumed activity, else the top one; null when no activity is tracked. */
    public Activity getCurrentActivity() {
        AppManager manager = AppManager.getInstance();
        return manager.resumedActivity != null ? manager.resumedActivity : manager.topActivity;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    public int getFps() {
        return frameRate;
    }

    public void setFps(int fps) {
        frameRate = fps;
    }

    public int getTimeBase() {
        return frameRate;
    }

    public int getTimeScale() {
        return frameRate;
    }

    /**
     * The same frame rate widened to float, e.g. 30 gives 30.0f.
     */
    public float getScale() {
        return frameRate;
    }

    public int getScreenWidth() {
        return ScreenUtils.getScreenWidth(application);
    }

    /** Width in px of one clip slot on the main track. */
    public int getUnitWidth() {
        // 60 dp converted to pixels for the current screen density.
        return ScreenUtils.dpToPx(application, 60);
    }

    /** Folder of the engine's resources copied from assets/nle. */
    public String getNlePath() {
        // Ends with a separator, so callers can append a file name directly; filesDir needs init
        // to have run.
        return filesDir() + "nle" + File.separator;
    }

    /** Folder of the logo and watermark files copied from assets/logo. */
    public String getLogoPath() {
        return filesDir() + "logo" + File.separator;
    }

    public String getResourceDir() {
        return getLogoPath();
    }

    private String filesDir() {
        return application.getFilesDir().getPath() + File.separator;
    }
}
