/*
 * Builds a one-clip project on disk, opens the template editor on it under Robolectric, and drives
 * its export into two failure paths; a third test opens the editor on a project that doesn't
 * exist. exportFromEditor does the shared setup and stops right after the confirm dialog's
 * Continue, and each test then checks what followed. The project field is rebound to the editor's
 * own instance, so the assertions read the object the editor changes and not the one saved to
 * disk.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.cydalin.jni.standin.NleStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.ui.dialog.AlertDialog;
import app.util.ClickUtils;
import app.util.ProjectManager;
import app.util2.ColorUtils;

/** Error paths from the template editor's export: no room on the storage, and the user cancelling a running export. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TempExportErrorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by exportFromEditor; null until it runs.
     */
    private Project project;

    /** The template editor on a one-clip project, with the export confirmed in its dialog. */
    private TempActivity exportFromEditor(long frames, boolean storageGone) throws Exception {
        // Clears engine state left by an earlier test before a new project is built.
        NleStore.reset();
        ClickUtils.clickTimes.clear(); // static: the earlier test's tap must not look like a double tap
        Application app = RuntimeEnvironment.getApplication();
        // The app-wide singletons are initialised by hand, since the test runs on a plain
        // Application.
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        MediaClip clip = new MediaClip(1, folder.newFile("beach.mp4").getPath());
        // Ranges are inclusive frame indices: for 150 frames they run 0..149, so content and trim
        // both cover the whole clip.
        clip.setContentRange(new TimeRange(0, frames - 1));
        clip.setType(1);
        clip.setTrimRange(new TimeRange(0, frames - 1));
        project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        // Saved before the editor starts, since the editor loads the project by the id it is given
        // in the intent.
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Intent intent = new Intent(app, TempActivity.class).putExtra("extra_project_id", project.getProjectId());
        TempActivity editor = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
        // Rebound to the instance the editor loaded, which is the one its export updates.
        project = editor.project;
        // Without this sync, the export would run on an engine that does not hold the clip.
        ClipEditManager.getInstance().syncToNle(); // what the preview's player does once its surface is up
        // folder.newFile makes "card" a plain file, so the sdcard path under it can never exist.
        if (storageGone) {
            // a storage that is no longer there has no usable bytes
            ShadowEnvironment.setExternalStorageDirectory(new File(folder.newFile("card"), "sdcard").toPath());
        }
        // exportProject only shows the confirm dialog; idling adds it so its view exists for the
        // click.
        editor.exportProject();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue is what starts the checks and the export, so the tests inspect the state right
        // after it.
        editor.exportConfirmDialog.getView().findViewById(R.id.tv_exportconfirm_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void aProjectThatIsGoneClosesTheEditorQuietly() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        // The id "gone" matches no saved project.
        Intent intent = new Intent(app, TempActivity.class).putExtra("extra_project_id", "gone");
        // a screen that finishes in onCreate is not started: the system destroys it next
        ActivityController<TempActivity> screen = Robolectric.buildActivity(TempActivity.class, intent).create();
        assertTrue(screen.get().isFinishing());
        // Destroying finishes the lifecycle so the activity isn't left half-created.
        screen.destroy();
    }

    @Test
    public void exportWithoutFreeSpaceShowsTheFreeSpaceDialog() throws Exception {
        // 150 frames with no storage: the free-space check must stop the export before it starts.
        TempActivity editor = exportFromEditor(150, true);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.free_space_dialog_content), dialog.contentView.getText().toString());
        // No export screen was started and no export path was kept.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(project.getExportVideoPath());
    }

    @Test
    public void cancelledExportStopsAndTheEditorForgetsTheMovie() throws Exception {
        // 3000 frames with storage present, so the export goes ahead and the export screen is
        // started.
        TempActivity editor = exportFromEditor(3000, false);
        String path = project.getExportVideoPath();
        // Robolectric records the start without launching it, so the screen is built below from
        // this intent.
        Intent started = shadowOf(editor).getNextStartedActivity();
        ActivityController<ExportiMovieActivity> screen = Robolectric.buildActivity(ExportiMovieActivity.class, started).setup();

        // Cancel asks for confirmation first; the dialog's positive button confirms it.
        screen.get().findViewById(R.id.bt_exporting_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(screen.get().isFinishing());
        assertEquals(11, shadowOf(screen.get()).getResultCode());
        Intent result = shadowOf(screen.get()).getResultIntent();
        // The screen hands back the path it was writing, which lets the editor drop that file.
        assertEquals(path, result.getStringExtra("file_path"));
        // Taken down before the result is delivered, as the screen would be once finished.
        screen.pause().stop().destroy();

        // Delivers the same code and intent to the editor's result handling.
        shadowOf(editor).receiveResult(started, 11, result);
        // The editor deletes the partial file and clears the project's export path.
        assertFalse(new File(path).exists());
        assertNull(project.getExportVideoPath());
    }
}
