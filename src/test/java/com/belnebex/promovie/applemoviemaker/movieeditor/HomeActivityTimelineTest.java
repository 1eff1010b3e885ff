package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.Clip;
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

import java.io.File;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.util.ProjectManager;
import app.util2.ColorUtils;

/** J7 from the editor screen: a clip deleted with the toolbar comes back with the undo button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTimelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletedClipComesBackWithUndo() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("beach.mp4");
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        NonLinearEditingDataSource data = project.getDataSource();
        for (int mid = 1; mid <= 2; mid++) {
            MediaClip clip = new MediaClip(mid, media.getPath());
            clip.setType(1);
            clip.setTrimRange(new TimeRange(0, 149));
            data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 150, 0));
        }
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);

        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        HomeActivity editor = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Clip second = ClipEditManager.getInstance().getDataSource().getClipBy(2);
        editor.onClipSelected(second, true);
        editor.onToolbarItem(editor.secondAdapter, 2003);
        assertEquals(1, ClipEditManager.getInstance().getMainTrack().getClipCount());

        editor.playFragment.ivUndo.performClick();
        // the undo manager restores the clips on its own thread, then posts to the main thread
        for (int i = 0; i < 50 && ClipEditManager.getInstance().getMainTrack().getClipCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, ClipEditManager.getInstance().getMainTrack().getClipCount());
    }
}
