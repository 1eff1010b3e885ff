package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.base.AppContextProvider;
import butterknife.internal.DebouncingOnClickListener;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.util.ProjectManager;
import app.util2.ColorUtils;

/** J7 from the editor screen: a clip deleted or split with the toolbar is put back by the undo button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTimelineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletedAndSplitClipsComeBackWithUndo() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("beach.mp4");
        ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        NonLinearEditingDataSource data = project.getDataSource();
        for (int mid = 1; mid <= 2; mid++) {
            MediaClip clip = new MediaClip(mid, media.getPath());
            clip.setType(1);
            clip.setContentRange(new TimeRange(0, 149));
            clip.setTrimRange(new TimeRange(0, 149));
            data.addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, (mid - 1) * 150, 0));
        }
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);

        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        HomeActivity editor = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ClipEditManager manager = ClipEditManager.getInstance();
        // the render thread's "surface created" event: the preview then hands the clips to the
        // engine, which gives the undo history its starting state
        editor.playFragment.surfaceListener.onSurfaceCreated(1080, 1920);
        waitFor(() -> manager.undoManager.mSavedDataSource != null);

        editor.onClipSelected(manager.getDataSource().getClipBy(2), true);
        editor.onToolbarItem(editor.secondAdapter, 2003);
        assertEquals(1, manager.getMainTrack().getClipCount());
        // the delete is recorded by the engine sync on its own thread
        waitFor(manager::canUndo);
        // butterknife's click debounce is static; a tap an earlier test left un-re-armed would swallow this one
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        armed.setAccessible(true);
        armed.set(null, true);
        editor.playFragment.ivUndo.performClick();
        waitFor(() -> manager.getMainTrack().getClipCount() == 2);
        assertEquals(2, manager.getMainTrack().getClipCount());

        editor.onClipSelected(manager.getDataSource().getClipBy(1), true);
        editor.currentPosition = 75;
        editor.onToolbarItem(editor.secondAdapter, 2001);
        assertEquals(3, manager.getMainTrack().getClipCount());
        waitFor(() -> manager.undoManager.mUndoStack.size() == 1);
        editor.playFragment.ivUndo.performClick();
        waitFor(() -> manager.getMainTrack().getClipCount() == 2);
        assertEquals(150, manager.getMainTrack().get(0).getTrimLength());
    }

    @After
    public void rearmClicks() {
        // the undo button's debounced click listener re-arms itself with a post to the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
