package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.util2.PrefsUtils;

/** Set-up shared by the content part's screen tests. */
public final class ContentTestSupport {
    private ContentTestSupport() {
    }

    /** The context holders the Application's onCreate fills before any screen runs. */
    public static Application initApp() {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
        return app;
    }

    /** Runs the main looper while background work (io threads, downloads) finishes, until done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
