/*
 * Static helpers for the screen tests: app context set-up, looper polling, waiting out the asset
 * copy, and starting or stopping the local content server. Starting the server also points the
 * market or store client at it through a system property. Each start must be paired with its stop,
 * which clears the property and resets the client, so later tests don't reach a stopped server.
 */
package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.assets.AssetCopier;
import app.base.AppContextProvider;
import app.market.api.MarketApi;
import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import app.core.AppContext;
import app.util2.PrefsUtils;

/** Set-up shared by the screen tests that use the local content server. */
public final class ContentTestSupport {
    private ContentTestSupport() {
    }

    /** The device's decoder reading the served songs and sounds: a file with no track given holds one 3 s audio track. */
    @Implements(MediaExtractor.class)
    public static class ServedAudio extends ShadowMediaExtractor {
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            // Only paths with no registered track get the made-up one. The second setDataSource
            // reads the path again, so the extractor now reports the track just added.
            if (getTrackCount() == 0) {
                // 44.1 kHz stereo MPEG audio; KEY_DURATION is in microseconds, so 3,000,000 is 3
                // s, and the 1024 zero bytes are the only sample data.
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
                format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
                addTrack(DataSource.toDataSource(path), format, new byte[1024]);
                super.setDataSource(path);
            }
        }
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
        // At most 300 rounds of 20 ms, about 6 s, before the final assert fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits (up to 20 s) for the bundled-asset copy that each start runs on the app's executor: still running, it would
     * end in the next test and mark that test's fresh settings copied (PrefsUtils writes through the static app context).
     */
    public static void awaitAssetCopy() throws InterruptedException {
        // There is nothing to wait for while copyDone is null. Unlike idleUntil this does not
        // assert, so after 1000 rounds of 20 ms it just returns.
        for (int i = 0; i < 1000 && AssetCopier.copyDone != null && !AssetCopier.copyDone.get(); i++) {
            Thread.sleep(20);
        }
    }

    /** The local content server, with the market API's base URL pointed at it. */
    public static LocalContentServer startMarketServer() throws java.io.IOException {
        LocalContentServer server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
        // The property is set before the reset, so the client rebuilt on next use reads this
        // server's address.
        System.setProperty("app.market.api.url", server.baseUrl());
        MarketApi.reset();
        return server;
    }

    public static void stopMarketServer(LocalContentServer server) {
        server.stop();
        // Clearing before the reset keeps the next client from being built with the stopped
        // server's address.
        System.clearProperty("app.market.api.url");
        MarketApi.reset();
    }

    /** The local content server, with the store's API (NewMarketCallFactory's base URL) pointed at it. */
    public static LocalContentServer startStoreServer() throws java.io.IOException {
        LocalContentServer server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
        // Same order as startMarketServer: the property first, then the factory's reset.
        System.setProperty("market.api", server.baseUrl());
        NewMarketCallFactory.getInstance().reset();
        return server;
    }

    public static void stopStoreServer(LocalContentServer server) {
        server.stop();
        System.clearProperty("market.api");
        NewMarketCallFactory.getInstance().reset();
    }
}
