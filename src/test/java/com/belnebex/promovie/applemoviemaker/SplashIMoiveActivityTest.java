/*
 * Starts the splash activity, found by name, in three situations and checks the home intent it
 * starts. setUp mirrors the app's start-up: it initialises the context providers and the
 * preferences, and makes every media file report 3000 ms. After each test, tearDown waits for the
 * background asset copy the splash began, so the copy cannot run into the next test. The new-user
 * test also builds home from the splash's intent to check the bundled template and the feature
 * guide.
 */
package com.belnebex.promovie.applemoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghfghfghfghfg.SettingiMovieActivityTest;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;

import app.base.AppContextProvider;
import server.ContentTestSupport;
import app.dialog.version.NewFeatureDialog;
import app.core.AppContext;
import app.templates.util.TemplateManager;
import app.util2.PrefsUtils;

/**
 * The splash asks a new user for privacy consent, copies the bundled assets, plays the
 * startup video and opens home in "new project" mode, where the bundled template is found; a returning user within seven days goes straight home; a launcher
 * shortcut is forwarded to home with its link. The splash is looked up by name, so these run once
 * the start classes are in the build (skipped before).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashIMoiveActivityTest {
    static final String SPLASH = "com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity";
    static final String HOME = "com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity";
    Application app;

    @Before
    public void initLikeTheApplication() {
        app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
        // Every media source reports 3000 ms, which the 4 s idle later outlasts, so the startup
        // video reaches its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void theStartsCopyEnds() throws InterruptedException {
        ContentTestSupport.awaitAssetCopy();
    }

    /**
     * Loading the class by name means this test class needs no direct reference to it. A missing
     * class or a link failure becomes an assertion error with a readable message.
     */
    static Class<? extends Activity> splash() {
        try {
            return Class.forName(SPLASH).asSubclass(Activity.class);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new AssertionError("the splash is not yet in the build", e);
        }
    }

    @Test
    public void aNewUserAgreesThenTheVideoEndsInHomeInNewProjectMode() throws Exception {
        Activity splash = Robolectric.buildActivity(splash()).setup().get();

        // Once setup has run, the consent dialog is the newest dialog.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // A tap on the words "Privacy Policy" opens the privacy page in a browser
        SettingiMovieActivityTest.installBrowser(app);
        TextView content = privacy.findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        // Finds where the link words start, then the clickable span over those characters;
        // checking the span's end shows it covers the words and not the text after them.
        int words = text.toString().indexOf("Privacy Policy");
        ClickableSpan[] links = text.getSpans(words, words + "Privacy Policy".length(), ClickableSpan.class);
        assertEquals(words + "Privacy Policy".length(), text.getSpanEnd(links[0]));
        links[0].onClick(content); // what LinkMovementMethod does for a tap on those words
        assertEquals(Uri.parse(app.getString(R.string.settings_privacy_url)), shadowOf(splash).getNextStartedActivity().getData());
        // The agree button is looked up by resource name; agreeing sets is_new_user to false in
        // the config preferences.
        privacy.findViewById(app.getResources().getIdentifier("btn_privacy_agree", "id", app.getPackageName())).performClick();
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("is_new_user", true));

        // Advances the main clock 4 s, past the 3000 ms video, so its end starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HOME, home.getComponent().getClassName());
        assertEquals("action_from_new", home.getAction());
        assertTrue(splash.isFinishing());

        // The start copied the engine's nle tree and unpacked the bundled template, so home's
        // local-template callback runs and shows the guide before its rating and recover checks
        File nle = new File(AppContext.getInstance().getNlePath(), "dtype.inf");
        // Waits up to 1000 rounds of 20 ms, 20 s in all; the assertion below fails if the file
        // never appears.
        for (int i = 0; i < 1000 && !nle.isFile(); i++) {
            Thread.sleep(20); // the copy runs on the app's executor
        }
        assertTrue(nle.isFile());
        assertTrue(new File(TemplateManager.templatesDir, "tpl_welcome/tpl_welcome.project").isFile());
        // Home is built from the splash's own intent, so it starts in new-project mode.
        imovieprofreeActivity homeScreen = Robolectric.buildActivity(imovieprofreeActivity.class, home).setup().get();
        // Each round sleeps for the worker and then idles the main looper, so anything posted
        // there runs before the value is read again.
        for (int i = 0; i < 1000 && homeScreen.homeViewModel.getLocalTemplates().getValue() == null; i++) {
            Thread.sleep(20); // the local template is read on a worker
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TemplateManager.templatesDir + "tpl_welcome", homeScreen.homeViewModel.getLocalTemplates().getValue().getTemplatePath());
        NewFeatureDialog guide = (NewFeatureDialog) ShadowDialog.getLatestDialog(); // this version's feature text
        assertEquals(app.getString(R.string.version_509_features_content), guide.contentView.getText().toString());
    }

    @Test
    public void aReturningUserWithinSevenDaysGoesStraightHome() throws Exception {
        // the system starts only what the manifest names: each component is a class of the build
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        // Class.forName throws for any manifest component whose class cannot be loaded, which
        // fails the test before the splash runs.
        for (ComponentInfo[] kind : new ComponentInfo[][] {info.activities, info.services, info.receivers, info.providers}) {
            for (ComponentInfo component : kind) {
                Class.forName(component.name);
            }
        }
        // commit() writes at once, so the splash reads the returning-user flag.
        app.getSharedPreferences("config", 0).edit().putBoolean("is_new_user", false).commit();
        // A video time one minute ago is within the seven days, so the splash goes straight to
        // home.
        PrefsUtils.putLong("key_splash_video_time", System.currentTimeMillis() - 60_000L);

        Activity splash = Robolectric.buildActivity(splash()).setup().get();

        // No idling is needed here, because the home intent is already started during setup.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HOME, home.getComponent().getClassName());
        // Home gets no action in this case, unlike the new-project start.
        assertEquals(null, home.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aLauncherShortcutIsForwardedToHomeWithItsLink() {
        // A shortcut intent with its action and a link whose page parameter is camera.
        Intent shortcut = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("camera://editorfree.polo.link?page=camera"));

        Activity splash = Robolectric.buildActivity(splash(), shortcut).setup().get();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HOME, home.getComponent().getClassName());
        assertEquals("editorfree.polo.link.INTERLINK", home.getAction());
        assertEquals("camera", home.getData().getQueryParameter("page"));
        // The extra marks that home was reached from a shortcut.
        assertTrue(home.getBooleanExtra("key_from_shortcuts", false));
    }
}
