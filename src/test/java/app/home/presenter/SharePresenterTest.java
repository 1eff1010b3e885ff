/*
 * Drives the share presenter, which is loaded by name, through two paths. In the first, the share
 * screen's "more" button must start a chooser that wraps an ACTION_SEND carrying the exported
 * video as a FileProvider content Uri. In the second, a direct share to an app that is not
 * installed must start nothing and show a toast instead. setUp initialises both app context
 * holders, builds the presenter through reflection and attaches a view that records each Intent it
 * is given. The main looper is drained after each test so that posts left by clicks are not left
 * pending.
 */
package app.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ShiMovieActivity;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.template.mvp.ShareView;
import app.util.ProjectManager;
import ui.base.BasePresenter;

/**
 * The share screen's "more" button hands the chooser the exported video as a content Uri from the app's
 * FileProvider; a target app that is not installed gets no intent. Looked up by name, so it runs once the share
 * presenter is in the build (skipped before).
 */
@RunWith(RobolectricTestRunner.class)
public class SharePresenterTest {
    /**
     * Gets every Intent the presenter passes to its view, because the view attached in setUp is
     * this list's add method.
     */
    final List<Intent> opened = new ArrayList<>();
    /**
     * Held as Object because the class is only known by name at run time; the cast to
     * BasePresenter happens when the view is attached.
     */
    Object presenter;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        Class<?> cls;
        try {
            // LinkageError is caught as well as ClassNotFoundException, so a class that is present
            // but fails to link is also treated as absent.
            cls = Class.forName("app.home.presenter.SharePresenter");
        } catch (ClassNotFoundException | LinkageError e) {
            cls = null;
        }
        // A null class makes setUp fail with this message before the constructor call below can
        // throw.
        assertTrue("the share presenter is not yet in the build", cls != null);
        // The presenter must have a no-argument constructor; reflection finds nothing else to
        // call.
        presenter = cls.getDeclaredConstructor().newInstance();
        ((BasePresenter<ShareView>) presenter).attachView(opened::add);
    }

    @After
    public void runPendingPosts() {
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's click debounce re-enables itself by a post that dies with the test
    }

    @Test
    public void theShareScreensMoreButtonHandsTheVideoToTheChooserThroughTheFileProvider() throws Exception {
        // An empty file is enough because the test only checks how the path is handed on, not the
        // video's contents.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/export.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        // the share screen an export ends in, on the exported project
        Project project = ProjectManager.getInstance().createProject("Trip", 1280, 720);
        project.setExportVideoPath(video.getPath());
        MediaClip clip = new MediaClip(1, video.getPath());
        clip.setType(1);
        clip.setTrimRange(new TimeRange(0, 149));
        project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        // The project is saved under its id in the projects folder so that the activity can load
        // it from the "extra_project_id" extra.
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Application app = ApplicationProvider.getApplicationContext();
        Activity share = Robolectric.buildActivity(ShiMovieActivity.class,
                new Intent(app, ShiMovieActivity.class).putExtra("extra_project_id", project.getProjectId())).setup().get();
        // Clears the activities started during setup, so the next started activity read below can
        // only be the one the click starts.
        shadowOf(share).clearNextStartedActivities();

        share.findViewById(R.id.ivSharePreviewMore).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT, so the action, type and
        // stream are checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme, not file, shows that the path went through the app's FileProvider,
        // whose authority is checked next.
        assertEquals("content", uri.getScheme());
        assertEquals("com.iosclip.galrono.movieapple.videostar.imoviemaker.phone.fileProvider", uri.getAuthority());
    }

    @Test
    public void aTargetAppThatIsNotInstalledGetsNoIntent() throws Exception {
        // Robolectric's package manager starts with no other apps installed, so the target app is
        // missing. The view list stays empty because no intent reaches it.
        presenter.getClass().getMethod("shareToWhatsApp", String.class).invoke(presenter, "/sdcard/Movies/export.mp4");
        assertTrue(opened.isEmpty());
        // the user is told the app is missing
        assertEquals("WhatsApp is not installed on this device", ShadowToast.getTextOfLatestToast());
    }
}
