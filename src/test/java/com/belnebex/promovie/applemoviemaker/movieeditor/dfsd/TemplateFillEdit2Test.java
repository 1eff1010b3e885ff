package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.TemplatesMainPagerFragment;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf.TemplatesiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingEdit2Test;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.config.StorageDirs;
import app.export.ExportConfirmDialog;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util2.PrefsUtils;
import server.ContentTestSupport;
import server.LocalContentServer;

/** J23: a catalogue template, downloaded from its page, has its slots filled with the user's clips in the picker; the template editor opens on them, and its export writes the movie file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateFillEdit2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    LocalContentServer server;

    @After
    public void stopServer() {
        ContentTestSupport.stopMarketServer(server);
    }

    @Test
    public void filledTemplateOpensInTheTemplateEditorAndExports() throws Exception {
        shadowOf(EditorOpener.initApp()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsUtils.putBoolean("template_guide_v505_step1", true); // the first-visit guide has been seen
        PrefsUtils.putBoolean("temp_wifi_confirm", true); // mobile data was allowed for templates before
        server = ContentTestSupport.startMarketServer();

        // the catalogue's first template: its page downloads it, and a second tap opens the picker on its slots
        iMoviedfgdfMainActivity catalogue = Robolectric.buildActivity(iMoviedfgdfMainActivity.class).setup().get();
        ContentTestSupport.idleUntil(() -> catalogue.pagerAdapter.getCount() > 0);
        TemplatesMainPagerFragment page = (TemplatesMainPagerFragment) catalogue.getSupportFragmentManager().getFragments().get(0);
        EditorOpener.itemAt(page.listView, 0).performClick();
        TemplatesiMovieActivity preview = Robolectric.buildActivity(TemplatesiMovieActivity.class, shadowOf(catalogue).getNextStartedActivity()).setup().get();
        preview.rlSelected.performClick();
        ContentTestSupport.idleUntil(() -> preview.getString(R.string.template_selected).contentEquals(preview.tvStateSelected.getText()));
        preview.lastClickTime = 0;
        ClickUtils.lastClickTime = 0;
        preview.rlSelected.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer re-enable clicks
        AddiMovieActivity picker = EditorOpener.picker(shadowOf(preview).getNextStartedActivity(), folder);
        for (int i = 0; i < 100 && picker.templateClips.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, picker.templateClips.size());
        // each tap on the device's photo (the image tab) fills the next slot
        for (int slot = 0; slot < 3; slot++) {
            ClickUtils.lastClickTime = 0;
            EditorOpener.firstItem(picker, 1).performClick();
        }
        String mine = picker.templateClips.get(2).getMediaResourceInfo().path;
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtils.lastClickTime = 0;
        picker.btn_template_go.performClick();
        Intent edit = SplicingEdit2Test.next(picker);
        assertEquals(TempActivity.class.getName(), edit.getComponent().getClassName());
        // ProjectManager keeps the projects folder of the sandbox it was first loaded in; each test has its own
        File made = new File(StorageDirs.projectDir(), edit.getStringExtra("extra_project_id"));
        File kept = new File(ProjectManager.projectDir, made.getName());
        if (!made.equals(kept) && kept.mkdirs()) {
            for (File f : made.listFiles()) {
                Files.copy(f.toPath(), new File(kept, f.getName()).toPath());
            }
        }

        TempActivity editor = Robolectric.buildActivity(TempActivity.class, edit).setup().get();
        assertEquals(mine, editor.project.getDataSource().getMainTrack().getClip().get(2).getPath());
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        confirm.continueButton.performClick();
        Intent export = SplicingEdit2Test.next(editor);
        assertNotNull(export);
        assertEquals(3, export.getIntExtra("from", 0));
        assertEquals(editor.project.getExportVideoPath(), export.getStringExtra("file_path"));
        ExportiMovieActivity screen = Robolectric.buildActivity(ExportiMovieActivity.class, export).setup().get();
        assertNotNull(SplicingEdit2Test.next(screen)); // the export ends in the result screen
        assertTrue(new File(editor.project.getExportVideoPath()).isFile());
    }
}
