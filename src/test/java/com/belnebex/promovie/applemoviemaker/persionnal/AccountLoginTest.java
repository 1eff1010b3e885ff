/*
 * Walks the account screens against a LocalCloudServer that is started once and shared by both
 * tests, whose accounts and captchas maps the tests seed and read directly. memberCentre taps the
 * settings row, types an e-mail on FBLogActivity and returns whichever screen Next opens, so one
 * helper reaches the registration form for a new address and the password screen for a known one.
 * logOut checks the user centre and ends the session, leaving UserManager logged out for the next
 * step. Each test removes its address before it starts, so an account left over from another test
 * cannot change which branch is taken.
 */
package com.belnebex.promovie.applemoviemaker.persionnal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghfghfghfghfg.SettingiMovieActivity;

import java.util.function.BooleanSupplier;

import localcloud.LocalCloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.entitlement.UserManager;

/** From the settings' member centre, register with e-mail and code, log in with password, user centre, log out; error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountLoginTest {
    /**
     * Static and started lazily, so both tests reuse one server instead of starting one each.
     */
    private static LocalCloudServer server;

    private static LocalCloudServer server() throws Exception {
        if (server == null) {
            server = LocalCloudServer.startForApp();
        }
        return server;
    }

    /** What the Application's onCreate sets up for these screens. */
    @Before
    public void initApp() {
        // Robolectric supplies a plain Application, so the setup the app's onCreate would do is
        // repeated here before every test.
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
    }

    @org.junit.After
    public void runPendingPosts() {
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's click debounce re-enables itself by a post that dies with the test
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, and drains the main looper each round so
     * callbacks posted from network threads run; it fails with "timed out" if the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Takes the next started intent off the queue and fails unless it targets expected, so each
     * screen is built from the intent the previous screen really sent.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Strings are read from resources so the assertions follow the app's text instead of copies of
     * it.
     */
    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Settings' member-centre row, for a user logged out: the login screen, whose Next checks the e-mail; the screen it opens. */
    private static Intent memberCentre(Activity settings, String email) throws Exception {
        settings.findViewById(R.id.si_member_center).performClick();
        FBLogActivity login = Robolectric.buildActivity(FBLogActivity.class, next(settings, FBLogActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText(email);
        login.findViewById(R.id.tvNext).performClick();
        // Next waits on the server's answer about the e-mail, so the started screen shows up only
        // after some polling.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The user centre that from started: its Log out ends the login. */
    private static void logOut(Activity from) {
        CenteriOmvieActivity center = Robolectric.buildActivity(CenteriOmvieActivity.class, next(from, CenteriOmvieActivity.class)).setup().get();
        // The label resource holds a %1$s placeholder; filling it with the signed-in address gives
        // the exact text the centre must show.
        assertEquals(text(R.string.email_label).replace("%1$s", "ann@example.com"), ((TextView) center.findViewById(R.id.tvEmail)).getText().toString());
        center.findViewById(R.id.tvLogout).performClick();
        // Log out clears the session synchronously, so the check needs no wait.
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(center.isFinishing());
    }

    @Test
    public void registerWithCodeThenLogInAndLogOut() throws Exception {
        LocalCloudServer s = server();
        // Removing the address first makes it new to the server, so memberCentre leads to the
        // registration form.
        s.accounts.remove("ann@example.com");
        Activity settings = Robolectric.buildActivity(SettingiMovieActivity.class).setup().get();
        // a new e-mail goes to the registration form
        RegArtActivity reg = Robolectric.buildActivity(RegArtActivity.class, memberCentre(settings, "ann@example.com")).setup().get();
        assertEquals(text(R.string.login_hint_first_name), ((EditText) reg.findViewById(R.id.editFirstName)).getHint().toString()); // the form's fields name themselves
        ((EditText) reg.findViewById(R.id.editPassword)).setText("secret12");
        reg.findViewById(R.id.tvCreateAccount).performClick();

        VerActivity ver = Robolectric.buildActivity(VerActivity.class, next(reg, VerActivity.class)).setup().get();
        // The verification screen asks the server for a code; the test waits until the server has
        // stored one for the address and then types that same code.
        waitFor(() -> s.captchas.containsKey("ann@example.com"));
        ((EditText) ver.findViewById(R.id.editCode)).setText(s.captchas.get("ann@example.com"));
        ver.findViewById(R.id.tvSignIn).performClick();
        waitFor(() -> shadowOf(ver).peekNextStartedActivity() != null);
        // A successful sign-in finishes the verification screen and starts the user centre, which
        // logOut builds from that intent.
        assertTrue(ver.isFinishing());
        assertTrue(s.accounts.containsKey("ann@example.com"));
        logOut(ver);

        // a known e-mail goes to the password screen
        PasswordiOmvieActivity pw = Robolectric.buildActivity(PasswordiOmvieActivity.class, memberCentre(settings, "ann@example.com")).setup().get();
        ((EditText) pw.findViewById(R.id.editPassword)).setText("secret12");
        pw.findViewById(R.id.tvSignIn).performClick();
        waitFor(() -> shadowOf(pw).peekNextStartedActivity() != null);
        assertTrue(pw.isFinishing());
        // A positive user id shows the login stored the account in UserManager.
        assertTrue(UserManager.getInstance().getUserId() > 0);
        logOut(pw);
    }

    @Test
    public void wrongPasswordAndEmptyEmailTakeTheErrorPaths() throws Exception {
        LocalCloudServer s = server();
        s.accounts.remove("bob@example.com");
        // The account is seeded straight into the server map with a known password and uid, so the
        // wrong-password path is reached without registering.
        com.google.gson.JsonObject acc = new com.google.gson.JsonObject();
        acc.addProperty("email", "bob@example.com");
        acc.addProperty("password", "right123");
        acc.addProperty("uid", 77);
        s.accounts.put("bob@example.com", acc);

        // The password screen is started directly with the e-mail extra, skipping the
        // member-centre lookup.
        Intent pwIntent = new Intent(RuntimeEnvironment.getApplication(), PasswordiOmvieActivity.class).putExtra("extra_key_email", "bob@example.com");
        PasswordiOmvieActivity pw = Robolectric.buildActivity(PasswordiOmvieActivity.class, pwIntent).setup().get();
        ((EditText) pw.findViewById(R.id.editPassword)).setText("wrong123");
        pw.findViewById(R.id.tvSignIn).performClick();
        // The rejection arrives as a toast after the server replies, so the test waits for that
        // exact text; the screen staying open shows no login took place.
        waitFor(() -> text(R.string.email_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pw.isFinishing());

        FBLogActivity login = Robolectric.buildActivity(FBLogActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editEmail)).setText("");
        login.findViewById(R.id.tvNext).performClick();
        assertEquals(text(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }
}
