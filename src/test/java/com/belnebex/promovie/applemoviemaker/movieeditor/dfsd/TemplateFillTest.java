/*
 * Runs the app from its template link through the template catalogue, the picker and the template
 * editor against a local content server, all under Robolectric. Every activity is built by hand
 * from the intent the one before started. The helper filled opens one catalogue entry, downloads
 * it, fills its three slots with a photo from a given folder and returns the editor on the
 * resulting project. The test grants permissions, presets flags and starts the server, then calls
 * filled twice: the first template's export stops at the paywall and its Restore, while the
 * second's runs through the export screen to a movie file. stopServer stops the server, drops the
 * kept catalogue and waits out the asset copy.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.belnebex.promovie.applemoviemaker.SplashIMoiveActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.TemplatesMainPagerFragment;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf.TemplatesiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.common.util.state.SyncState;
import app.config.StorageDirs;
import app.export.ExportConfirmDialog;
import app.subscribe.SubscribeDialog;
import app.templates.util.TemplateManager;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util2.PrefsUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

/** A catalogue template, downloaded from its page, has its slots filled with the user's clips in the picker; the template editor opens on them, and for a free user its export writes the movie file of the free template, while a locked one opens the paywall, whose Restore answers though Play can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateFillTest {
    /**
     * Media folder passed to filled for the free template at item 1.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public TemporaryFolder device = new TemporaryFolder(); // the media of the second template's picker

    LocalContentServer server;

    @After
    public void stopServer() throws InterruptedException {
        ContentTestSupport.stopMarketServer(server);
        // The catalogue copied into TemplateManager.baseDir would otherwise stay there for later
        // tests.
        new File(TemplateManager.baseDir, "templates.json").delete(); // the catalogue the test kept locks no later test's template
        ContentTestSupport.awaitAssetCopy(); // the start's asset copy ends within this test
    }

    /** The template editor on the catalogue's template at item of its first page, downloaded from its page, its slots filled with the device's photo (in media). */
    private TempActivity filled(iMoviedfgdfMainActivity catalogue, int item, TemporaryFolder media) throws Exception {
        // the catalogue's template: its page downloads it, and a second tap opens the picker on its slots
        TemplatesMainPagerFragment page = (TemplatesMainPagerFragment) catalogue.getSupportFragmentManager().getFragments().get(0);
        // The first tap on the list item starts the template's preview screen.
        EditorOpener.itemAt(page.listView, item).performClick();
        TemplatesiMovieActivity preview = Robolectric.buildActivity(TemplatesiMovieActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        preview.rlSelected.performClick();
        // The first tap on rlSelected starts the download; the wait ends when the state label
        // reads the template_selected string.
        ContentTestSupport.idleUntil(() -> preview.getString(R.string.template_selected).contentEquals(preview.tvStateSelected.getText()));
        // Both click timestamps are zeroed so the second tap isn't dropped as a double tap by the
        // preview's or ClickUtils' debounce.
        preview.lastClickTime = 0;
        ClickUtils.lastClickTime = 0;
        preview.rlSelected.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer re-enable clicks
        // The picker is built from the preview's started intent with the given folder as its
        // media.
        AddiMovieActivity picker = EditorOpener.picker(shadowOf(preview).getNextStartedActivity(), media);
        // Polls up to 100 times with 20 ms real sleeps, about 2 s at most, idling the looper each
        // pass so the loaded slots are delivered; the assert after fails if three never arrive.
        for (int i = 0; i < 100 && picker.templateClips.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, picker.templateClips.size());
        // each tap on the device's photo (the image tab) fills the next slot
        for (int slot = 0; slot < 3; slot++) {
            // Zeroed before each tap; otherwise the taps after the first would fall in the
            // debounce window and fewer slots would fill.
            ClickUtils.lastClickTime = 0;
            EditorOpener.firstItem(picker, 1).performClick();
        }
        // The third slot's path, checked at the end against the third clip of the editor's main
        // track.
        String mine = picker.templateClips.get(2).getMediaResourceInfo().path;
        shadowOf(Looper.getMainLooper()).idle();
        // Zeroed again so the Go tap isn't ignored after the last fill.
        ClickUtils.lastClickTime = 0;
        picker.btn_template_go.performClick();
        // SplicingTest.next returns the intent the picker started once it is done.
        Intent edit = SplicingTest.next(picker);
        assertEquals(TempActivity.class.getName(), edit.getComponent().getClassName());
        // ProjectManager keeps the projects folder of the sandbox it was first loaded in; each test has its own
        File made = new File(StorageDirs.projectDir(), edit.getStringExtra("extra_project_id"));
        // When ProjectManager.projectDir points elsewhere, the new project's files are copied
        // there so the editor finds them; mkdirs returning false (the folder already exists) skips
        // the copy.
        File kept = new File(ProjectManager.projectDir, made.getName());
        if (!made.equals(kept) && kept.mkdirs()) {
            for (File f : made.listFiles()) {
                Files.copy(f.toPath(), new File(kept, f.getName()).toPath());
            }
        }
        // Opened on the picker's intent, so the project id comes from the fill.
        TempActivity editor = Robolectric.buildActivity(TempActivity.class, edit).setup().get();
        assertEquals(mine, editor.project.getDataSource().getMainTrack().getClip().get(2).getPath());
        return editor;
    }

    @Test
    public void filledTemplateOpensInTheTemplateEditorAndExports() throws Exception {
        // initApp returns the application, which is granted storage and shortcut permissions
        // before any screen starts.
        shadowOf(EditorOpener.initApp()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        PrefsUtils.putBoolean("template_guide_v505_step1", true); // the first-visit guide has been seen
        PrefsUtils.putBoolean("temp_wifi_confirm", true); // mobile data was allowed for templates before
        PrefsUtils.putBoolean("pop_home_project_file", true); // home's project-tab tip was seen
        // Started before the splash, so the catalogue requests have a server to reach.
        server = ContentTestSupport.startMarketServer();

        // the app started on its template link: the start unpacks the bundled template, and home opens the catalogue; once
        // its local template is read, home keeps the served catalogue, whose lock modes the template editor reads
        Intent link = new Intent("editorfree.polo.link.INTERLINK", Uri.parse("template://editorfree.polo.link?page=template"));
        // Each screen is built from the intent the previous one started, since Robolectric records
        // starts without launching them.
        Activity splash = Robolectric.buildActivity(SplashIMoiveActivity.class, link).setup().get();
        imovieprofreeActivity home = Robolectric.buildActivity(imovieprofreeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        iMoviedfgdfMainActivity catalogue = Robolectric.buildActivity(iMoviedfgdfMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until home has read its local templates before it fetches the served catalogue.
        ContentTestSupport.idleUntil(() -> home.homeViewModel.getLocalTemplates().getValue() != null);
        // Advances the main looper's clock by 3 s so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File cached = SyncState.cacheFile();
        // The cache file gets content once the served catalogue has been saved.
        ContentTestSupport.idleUntil(() -> cached.length() > 0);
        // TemplateManager reads the folder of the sandbox it was first loaded in; each test has its own
        File kept = new File(TemplateManager.baseDir, cached.getName());
        // Copied only when the paths differ and the target folder exists or can be made;
        // REPLACE_EXISTING overwrites any copy already there.
        if (!kept.equals(cached) && (kept.getParentFile().isDirectory() || kept.getParentFile().mkdirs())) {
            Files.copy(cached.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // isLocked reads the copied catalogue, so this shows TemplateManager now sees the lock
        // modes.
        assertTrue(TemplateManager.isLocked("101"));
        // The catalogue must have pages before filled reads its first fragment.
        ContentTestSupport.idleUntil(() -> catalogue.pagerAdapter.getCount() > 0);

        // a locked template (Birthday) opens the paywall at export; the free one (Party) exports
        TempActivity locked = filled(catalogue, 0, device);
        locked.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by type among all fragments since it has no tag here; get() fails the test if
        // export opened no paywall.
        SubscribeDialog paywall = (SubscribeDialog) locked.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SubscribeDialog).findFirst().get();
        // No confirm dialog: the locked template stops at the paywall.
        assertNull(locked.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog"));
        // Play can't be reached: the paywall says so in place of its loading line, and its Restore ends with an answer
        View page = paywall.requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_connect_failed).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lyt_subscribe_loading).getVisibility());
        page.findViewById(R.id.btn_subscribe_restore).performClick();
        // Advances the main looper by 1 s so the restore's delayed answer is delivered.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, page.findViewById(R.id.lyt_subscribe_loading).getVisibility());
        assertEquals(locked.getString(R.string.market_restore_failed), ShadowToast.getTextOfLatestToast());
        // Closing the paywall before the second template leaves it out of that export.
        page.findViewById(R.id.btn_subscribe_close).performClick(); // closed, it hears no later purchase
        shadowOf(Looper.getMainLooper()).idle();
        // A second call on the same catalogue; filled reopens its first page and takes item 1.
        TempActivity editor = filled(catalogue, 1, folder);
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        confirm.continueButton.performClick();
        Intent export = SplicingTest.next(editor);
        assertNotNull(export);
        assertEquals(3, export.getIntExtra("from", 0));
        // The editor and the export screen must agree on the path, so the file written is the one
        // the editor expects.
        assertEquals(editor.project.getExportVideoPath(), export.getStringExtra("file_path"));
        ExportiMovieActivity screen = Robolectric.buildActivity(ExportiMovieActivity.class, export).setup().get();
        // Advancing the screen lets the export finish; next must return the intent it started.
        assertNotNull(SplicingTest.next(screen)); // the export ends in the result screen
        assertTrue(new File(editor.project.getExportVideoPath()).isFile());
    }
}
