package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingEdit2Test;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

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
import app.util.ProjectManager;
import app.util2.PrefsUtils;

/** J23: a template's slot is filled with the user's clip in the picker, the template editor opens on it, and its export starts the export screen with from=3. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateFillEdit2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filledTemplateOpensInTheTemplateEditorAndExports() throws Exception {
        EditorOpener.initApp();
        PrefsUtils.putBoolean("template_guide_v505_step1", true); // the first-visit guide has been seen
        Project template = ProjectManager.createProjectAt(folder.getRoot().getPath(), "Party", 1280, 720);
        MediaClip slot = new MediaClip(1, folder.newFile("slot.mp4").getPath());
        slot.setType(1);
        slot.setTrimRange(new TimeRange(0, 89));
        template.getDataSource().addClip(slot, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        String templatePath = new File(folder.getRoot(), template.getProjectId()).getPath();
        ProjectUtil.saveProjectAndDataSource(templatePath, template, false);

        Activity templates = Robolectric.buildActivity(Activity.class).setup().get();
        AddiMovieActivity.startForTemplate(templates, templatePath, "party01", "Party", 0);
        AddiMovieActivity picker = Robolectric.buildActivity(AddiMovieActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && picker.templateClips.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MediaResourceInfo mine = new MediaResourceInfo();
        mine.type = 2;
        mine.path = folder.newFile("mine.mp4").getPath();
        mine.duration = 5000;
        picker.handleResourceSelected(0, mine, 0);
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals(mine.path, editor.project.getDataSource().getMainTrack().getClip().get(0).getPath());
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        confirm.continueButton.performClick();
        Intent export = SplicingEdit2Test.next(editor);
        assertNotNull(export);
        assertEquals(3, export.getIntExtra("from", 0));
        assertEquals(editor.project.getExportVideoPath(), export.getStringExtra("file_path"));
    }
}
