package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.util.ProjectManager;
import app.util2.ColorUtils;

/** For the editor tests: the editor opened on a saved project of 150-frame clips, its preview surface up. */
final class EditorOpener {
    private EditorOpener() {
    }

    static HomeActivity open(TemporaryFolder folder, int clips) throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("beach.mp4");
        // 5 s at the app's 30 fps: 150 frames
        ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        for (int mid = 1; mid <= clips; mid++) {
            MediaClip clip = new MediaClip(mid, media.getPath());
            clip.setType(1);
            clip.setContentRange(new TimeRange(0, 149));
            clip.setTrimRange(new TimeRange(0, 149));
            project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 150, 0));
        }
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        HomeActivity editor = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the preview's surface comes up (the render thread's event): the clips go to the engine,
        // which gives the undo history its starting state
        editor.playFragment.surfaceListener.onSurfaceCreated(1080, 1920);
        waitFor(() -> ClipEditManager.getInstance().undoManager.mSavedDataSource != null);
        return editor;
    }

    /** Runs the main looper until done holds, while the engine syncs on its own thread (2 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
