package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belnebex.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.ui.dialog.AlertDialog;
import app.util.ProjectManager;
import app.util2.ColorUtils;

/** J20 error path: with no room left on the storage the template editor's export does not start and the user is asked to free space. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TempExportStorageEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportWithoutFreeSpaceShowsTheFreeSpaceDialog() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        MediaClip clip = new MediaClip(1, folder.newFile("beach.mp4").getPath());
        clip.setType(1);
        clip.setTrimRange(new TimeRange(0, 149));
        project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);

        Intent intent = new Intent(app, TempActivity.class).putExtra("extra_project_id", project.getProjectId());
        TempActivity editor = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
        // the storage goes away: it has no usable bytes left
        ShadowEnvironment.setExternalStorageDirectory(new File(folder.newFile("card"), "sdcard").toPath());
        editor.exportProject();
        shadowOf(Looper.getMainLooper()).idle();
        editor.exportConfirmDialog.getView().findViewById(R.id.tv_exportconfirm_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.free_space_dialog_content), dialog.contentView.getText().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(project.getExportVideoPath());
    }
}
