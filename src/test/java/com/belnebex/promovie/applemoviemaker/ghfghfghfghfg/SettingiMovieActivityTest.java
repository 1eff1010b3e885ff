/*
 * Builds the settings activity, loaded by class name, after initialising the app context
 * singletons and prefs as the application would, then checks what each row does. The privacy row
 * starts a browser only when one resolves, and the survey row's intent opens a page that loads the
 * URL from a system property. Back finishes the activity, and two rows show their labels.
 * installBrowser is public and static and needs only the application.
 */
package com.belnebex.promovie.applemoviemaker.ghfghfghfghfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.fainpo.fgdfgdf.view.RateiMovieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.util2.PrefsUtils;

/**
 * Settings rows open their pages in the browser (only when one is installed), feedback goes
 * to a mail app, back closes. Looked up by name, so it runs once settings is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingiMovieActivityTest {
    Application app;

    @Before
    public void initLikeTheApplication() {
        // The same initialisation runs before every test, ahead of building any activity.
        app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
    }

    Activity settings() {
        Class<? extends Activity> cls;
        try {
            // Loaded reflectively: a ClassNotFoundException or LinkageError is rethrown as an
            // AssertionError carrying the cause, so the test reports a failure with a message.
            cls = Class.forName("com.belnebex.promovie.applemoviemaker.ghfghfghfghfg.SettingiMovieActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new AssertionError("settings is not yet in the build", e);
        }
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners are in place before any click.
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void privacyRowOpensThePrivacyPageOnlyWithABrowser() {
        Activity settings = settings();
        settings.findViewById(R.id.si_item_privacy).performClick();
        // No activity handles the view intent yet, so the click starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());

        installBrowser(app);
        settings.findViewById(R.id.si_item_privacy).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(settings.getString(R.string.settings_privacy_url)), page.getData());
    }

    /** A browser that opens http and https pages, which the device otherwise lacks. */
    public static void installBrowser(Application app) {
        // Registering the component alone is not enough; the filter below is what lets implicit
        // view intents resolve to it.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // Android adds CATEGORY_DEFAULT to implicit intents passed to startActivity, so a filter
        // without it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both schemes are added, so a page using either one resolves.
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void surveyRowLoadsTheSurveyPageAsConfigured() {
        String url = "https://survey.backend.example/nps?Token=AbC123";
        // A system property is global to the JVM; clearing it in finally keeps it out of other
        // tests even when an assertion fails.
        System.setProperty("nps.survey.url", url);
        try {
            Activity settings = settings();
            settings.findViewById(R.id.si_item_nps).performClick();
            Intent survey = shadowOf(settings).getNextStartedActivity();
            // The intent the row started is passed to RateiMovieActivity, whose web view must load
            // the configured URL unchanged.
            Activity rate = Robolectric.buildActivity(RateiMovieActivity.class, survey).setup().get();
            WebView page = rate.findViewById(R.id.bridgeWebView);
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
        } finally {
            System.clearProperty("nps.survey.url");
        }
    }

    @Test
    public void backClosesSettings() {
        Activity settings = settings();
        settings.findViewById(R.id.iv_settings_back).performClick();
        // isFinishing is how a closed screen shows before the activity is destroyed.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void restoreAndRateRowsSayWhatTheyDo() {
        Activity settings = settings();
        // Each label is read from the row's SettingsItemView middle text view.
        assertEquals(settings.getString(R.string.settings_restore), ((SettingsItemView) settings.findViewById(R.id.si_item_buy)).middleTextView.getText().toString());
        assertEquals(settings.getString(R.string.settings_rate), ((SettingsItemView) settings.findViewById(R.id.si_item_rate)).middleTextView.getText().toString());
    }
}
