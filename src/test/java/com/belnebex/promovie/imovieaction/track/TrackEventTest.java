/*
 * Runs the real AppleiMovieApp start, chosen by the test's @Config, against a LocalDataServer and
 * checks that a tap on the home settings button arrives there as a recorded event. startDataServer
 * points HttpUploader.baseUrl at the local server before any app is created, and stopDataServer
 * restores it. tearDown undoes what each app start leaves in static state (the recorder thread,
 * the SDK, the user manager, the JVM's default exception handler and the click timestamp), so a
 * later test starts clean.
 */
package com.belnebex.promovie.imovieaction.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnebex.R;
import com.belnebex.promovie.AppleiMovieApp;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.entitlement.UserManager;
import app.logging.ConfigStore;
import app.logging.HttpUploader;
import app.sdk.Sdk;
import app.util.ClickUtils;
import localcloud.LocalDataServer;
import server.ContentTestSupport;

/** A tap at home records its usage event, which the started app's data SDK sends to the data server. */
@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {
    private static LocalDataServer server;
    private static String appUrl;
    private static Thread.UncaughtExceptionHandler jvmHandler;

    /** Runs before the app is created: its start reads the data server's address. */
    @BeforeClass
    public static void startDataServer() throws Exception {
        // The JVM's default handler is saved here so tearDown can put it back after the app wraps
        // it.
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = LocalDataServer.startForApp();
        // Saved so stopDataServer can restore the address other tests expect.
        appUrl = HttpUploader.baseUrl;
        HttpUploader.baseUrl = server.url(); // read once: an earlier test's app start may have loaded it
    }

    @AfterClass
    public static void stopDataServer() {
        server.stop();
        System.clearProperty("app.logging.url");
        HttpUploader.baseUrl = appUrl;
    }

    @After
    public void tearDown() {
        TrackEventUtils.releaseHandlerThread(); // the app's own stop of its data recorder
        Sdk.INSTANCE.stop();
        UserManager.getInstance().reset(); // its API client keeps the account server the start built it for
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // the app wraps the JVM's handler on each start
        // Reset so the next test's first tap is not measured against this test's last click.
        ClickUtils.lastClickTime = 0;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(application = AppleiMovieApp.class)
    public void aTapAtHomeReachesTheDataServer() throws Exception {
        Activity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        // Reset after setup, so the settings tap is not measured against anything clicked during
        // the app's start.
        ClickUtils.lastClickTime = 0;
        home.findViewById(R.id.home_setting).performClick();

        // The data server receives many records; only the one labelled project_setting comes from
        // this tap.
        Predicate<JsonObject> tapped = r -> r.has("label") && "project_setting".equals(r.get("label").getAsString());
        // The record is sent asynchronously, so the looper is idled until one matching it has
        // arrived.
        ContentTestSupport.idleUntil(() -> server.records.stream().anyMatch(tapped));
        JsonObject event = server.records.stream().filter(tapped).findFirst().get();
        // Category and act are joined with a slash, so one assertion checks both fields.
        assertEquals("page_flow/Project_UI", event.get("category").getAsString() + "/" + event.get("act").getAsString());
        assertEquals("1937", event.get("pid").getAsString()); // the app's fields from its start
        assertEquals(60L, ConfigStore.getLong("SEND_GAP")); // the server's settings came before the first send
    }
}
