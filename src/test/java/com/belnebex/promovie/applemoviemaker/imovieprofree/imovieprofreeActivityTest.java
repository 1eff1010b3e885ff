/*
 * Checks home's routing by building the home activity by name through Robolectric and reading the
 * class of the first activity it starts. Setup repeats the application's initialisation, marks the
 * project-tab tip as seen and grants the shortcut permissions. Teardown zeroes the static click
 * time and idles the main looper. The tests cover the tab pages and buttons served by a local
 * market server, messageKey extras, INTERLINK deep links and the shortcut-permission answer. They
 * also cover shared or opened media becoming a new editor project, which is polled for because the
 * media are read off the main thread.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.homepage.fragment.TemplateHomeFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.util.ProjectManager;
import app.util.ClickUtils;
import app.util2.FileUtils;
import app.util2.PrefsUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

/**
 * The routing rules of home: its buttons open their screens, Back shows the exit dialog,
 * messageKey values and INTERLINK pages route to their screens and unknown ones to none. Looked
 * up by name, so these run once home is in the build (skipped before).
 */
@RunWith(RobolectricTestRunner.class)
public class imovieprofreeActivityTest {
    /**
     * Package prefix that every expected class name is built from.
     */
    static final String A = "com.belnebex.promovie.applemoviemaker.";
    Application app;

    @Before
    public void initLikeTheApplication() {
        app = ApplicationProvider.getApplicationContext();
        // The preferences singleton is created last, and it must exist before
        // PrefsUtils.putBoolean runs.
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
        // the project-tab tip was seen: its popup, shown when earlier tests left projects, would outlive the test
        PrefsUtils.putBoolean("pop_home_project_file", true);
        // the launcher-shortcut permissions home asks for on its first start are granted
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
    }

    @org.junit.After
    public void leaveNoClickTime() {
        ClickUtils.lastClickTime = 0; // static: the next test class's first tap must not look like a double tap
        // butterknife's click debounce re-enables itself by a main-looper post, which dies with the test unless run
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the home class by name and drives it through create, start and resume with the given
     * intent. A missing or unlinkable class becomes an AssertionError carrying the cause.
     */
    Activity home(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(A + "imovieprofree.imovieprofreeActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new AssertionError("home is not yet in the build", e);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Takes and removes the next started activity, returning its class name or null when nothing
     * was started, so successive calls never see the same start twice.
     */
    static String next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The Templates tab lists the served banners, its first tile opens the catalogue; the chosen tab stays. */
    @Test
    public void tabsShowTheirPagesButtonsOpenTheirScreensAndBackShowsTheExitDialog() throws Exception {
        for (File old : new File(ProjectManager.projectDir).listFiles()) {
            FileUtils.deleteQuietly(old); // no saved project: the project strip shows the new-project guide
        }
        // Banners are fetched from this local server. It is stopped in finally even when an
        // assertion fails, and only after the Projects tab is tapped.
        LocalContentServer server = ContentTestSupport.startMarketServer();
        try {
            imovieprofreeActivity first = (imovieprofreeActivity) home(new Intent());
            // The fragment at the view pager's current item is cast to the Templates page, which a
            // first start shows.
            TemplateHomeFragment templates = (TemplateHomeFragment) first.getSupportFragmentManager().getFragments().get(first.vpHome.getCurrentItem());
            // Waits for the served banners to arrive, because clicking the list before they load
            // would hit no tile.
            ContentTestSupport.idleUntil(() -> templates.bannerList.stream().anyMatch(b -> b.getBanner_img().endsWith("files/tpl_trip.png")));
            // A recycler that was never measured and laid out has no bound rows, so
            // findViewHolderForAdapterPosition(0) would return null.
            templates.mRecyclerView.measure(1080, 1920);
            templates.mRecyclerView.layout(0, 0, 1080, 1920);
            // Clears starts made during setup, so next() sees only the tile's click.
            shadowOf(first).clearNextStartedActivities();
            templates.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(A + "ghjghujghjghjgh.iMoviedfgdfMainActivity", next(first));
            // Selects the Projects tab, whose index the second home below is expected to restore.
            first.tabLayout.getTabAt(1).view.performClick();
        } finally {
            ContentTestSupport.stopMarketServer(server);
        }
        imovieprofreeActivity home = (imovieprofreeActivity) home(new Intent());
        assertEquals(1, home.vpHome.getCurrentItem()); // the Projects tab chosen before
        // Waits for the empty-project guide, because the project list loads asynchronously.
        ContentTestSupport.idleUntil(() -> home.findViewById(R.id.rl_no_project).getVisibility() == android.view.View.VISIBLE);
        shadowOf(home).clearNextStartedActivities();
        int[] buttons = {R.id.home_setting, R.id.home_guide, R.id.home_more_project};
        String[] screens = {A + "ghfghfghfghfg.SettingiMovieActivity", A + "iouyiyuuyyu.TutiMovieActivity",
                A + "imovieprofree.ProjectListiOmvieActivity"};
        // Buttons and screens are paired by index, and each tap must start exactly its own screen
        // before the next tap.
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click guard
            ClickUtils.lastClickTime = 0; // the guard reads wall-clock time, which idling does not move
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], next(home));
        }

        // Back goes straight to onKeyDown rather than through key dispatch; the dialog it shows is
        // matched by class name only.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("com.d.BackDialog", ShadowDialog.getLatestDialog().getClass().getName());
    }

    @Test
    public void messageKeysRouteToTheirScreensAndAnUnknownKeyToNone() {
        // Each call builds a fresh home, whose messageKey extra alone decides the single screen
        // started.
        assertEquals(A + "ghjghujghjghjgh.iMoviedfgdfMainActivity", next(home(new Intent().putExtra("messageKey", "20008"))));
        assertEquals(A + "ghjghjgh.StoreiMovieActivity", next(home(new Intent().putExtra("messageKey", "20001"))));
        // A key with no route starts nothing, yet the intent is still cleared.
        Activity unknown = home(new Intent().putExtra("messageKey", "99999"));
        assertNull(next(unknown));
        assertNull(unknown.getIntent()); // the message intent is consumed
    }

    @Test
    public void theTemplateDeepLinkOpensTheTemplatesAndAnUnknownPageNothing() {
        // The route comes from the page query parameter; the action is the same for both intents
        // while the scheme differs.
        Intent template = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("template://editorfree.polo.link?page=template"));
        assertEquals(A + "ghjghujghjghjgh.iMoviedfgdfMainActivity", next(home(template)));
        Intent unknown = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("album://editorfree.polo.link?page=nowhere"));
        // An unknown page value starts no activity.
        assertNull(next(home(unknown)));
    }

    /** Home's first start asks for the launcher-shortcut permissions; granted, one shortcut into the app is pinned. */
    @Test
    public void grantedShortcutPermissionsPinOneShortcutOpeningTheAppOnItsLinkAction() {
        String[] shortcutPermissions = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
        // Denied first, so home's first start has to request them.
        shadowOf(app).denyPermissions(shortcutPermissions);
        Activity home = home(new Intent());
        // Home asks with request code 9, which the answer below repeats so home matches it.
        assertEquals(9, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(shortcutPermissions);
        // Granted on the shadow first so any later check agrees, then answered by calling
        // onRequestPermissionsResult directly with both results granted.
        home.onRequestPermissionsResult(9, shortcutPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle(); // the launcher's answer reaches ShoiMovieReceiver

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one shortcut is pinned; it opens SplashIMoiveActivity with the INTERLINK action,
        // and the key_launcher_shortcuts preference is set.
        assertEquals(1, pinned.size());
        assertEquals("editorfree.polo.link.INTERLINK", pinned.get(0).getIntent().getAction());
        assertEquals(A + "SplashIMoiveActivity", pinned.get(0).getIntent().getComponent().getClassName());
        assertTrue(PrefsUtils.getBoolean("key_launcher_shortcuts", false));
    }

    /** Media shared (one or several) or opened with the app become a new project opened in the editor, also when home already runs. */
    @Test
    public void sharedOrOpenedMediaBecomeANewProjectInTheEditor() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empty files in the cache folder are enough for both shares and the view.
        Uri a = Uri.fromFile(new File(app.getCacheDir(), "a.png")), b = Uri.fromFile(new File(app.getCacheDir(), "b.jpg"));
        new File(a.getPath()).createNewFile();
        new File(b.getPath()).createNewFile();
        // Order matters: a single share of a, a two-item share of a and b, then a view of b. clips
        // and from hold each one's expected clip count and from_type_tag at the same index.
        Intent[] intents = {new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, a),
                new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(a, b))),
                new Intent(Intent.ACTION_VIEW, b)};
        int[] clips = {1, 2, 1}, from = {12, 12, 13}; // 12: opened from a share, 13: from a view
        // One controller serves all three intents: only the first goes through setup, so the later
        // ones test the already running home.
        ActivityController<imovieprofreeActivity> running = Robolectric.buildActivity(imovieprofreeActivity.class, intents[0]);
        for (int i = 0; i < intents.length; i++) { // the first starts home, the others are handed to it running (onNewIntent)
            Activity home = (i == 0 ? running.setup() : running.newIntent(intents[i])).get();
            Intent editor = null;
            // Polls at most 300 times at 10 ms each, about 3 s of wall time, idling the main
            // looper so results posted from the io thread run. If nothing starts, editor stays
            // null and the next line fails the test.
            for (int t = 0; t < 300 && editor == null; t++) { // the media are read on the io thread
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                editor = shadowOf(home).getNextStartedActivity();
            }
            assertEquals(A + "movieeditor.HomeActivity", editor.getComponent().getClassName());
            assertEquals(from[i], editor.getIntExtra("from_type_tag", 0));
            String id = editor.getStringExtra("extra_project_id");
            assertTrue(new File(ProjectManager.projectDir, id + "/" + id + ".nledata").isFile()); // a new, empty project has only its data file
            Robolectric.buildActivity(HomeActivity.class, editor).setup(); // the editor opens on the media
            // Copied to an effectively final local so the lambda can read it; the main track must
            // hold 1, then 2, then 1 clips.
            int count = clips[i];
            ContentTestSupport.idleUntil(() -> ClipEditManager.getInstance().getMainTrack().getClipCount() == count);
        }
    }
}
