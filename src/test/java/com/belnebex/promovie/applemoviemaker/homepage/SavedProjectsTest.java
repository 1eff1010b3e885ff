/*
 * Robolectric tests that write projects straight into the static project folder with saved(), then
 * open either the home screen's Projects tab or the project list screen and work the projects
 * through their rows. open() taps a row and reports which screen started and whether it got the
 * project's id, as a class name suffix plus a boolean; renameDuplicateDelete() runs the row menu
 * in a fixed order and checks the files on disk. Background work is awaited with waitFor, which
 * alternates real sleeps with advancing the main looper, and setUp empties the project folder so
 * each test sees only its own projects.
 */
package com.belnebex.promovie.applemoviemaker.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ProjectListiOmvieActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.imovieprofreeActivity;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.dialog.ProjectMenuDialog;
import app.editor.dialog.RenameProjectDialog;
import app.util.ProjectManager;
import app.util2.FileUtils;
import app.util2.PrefsUtils;

/**
 * Saved projects are opened (editor, template screen, or the share screen once exported),
 * renamed, duplicated and deleted from the home project tab and from the project list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedProjectsTest {
    /**
     * Prefix stripped from started class names in open(), so results read like
     * movieeditor.HomeActivity.
     */
    static final String A = "com.belnebex.promovie.applemoviemaker.";

    @Before
    public void initLikeTheApplication() {
        Application app = ApplicationProvider.getApplicationContext();
        AppContextProvider.init(app);
        AppContext.getInstance().init(app);
        PrefsUtils.getInstance(app);
        // Shortcut install and uninstall permissions are granted on the shadow application before
        // any screen is built.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT");
        for (File old : new File(ProjectManager.projectDir).listFiles()) {
            FileUtils.deleteQuietly(old); // the folder is a static path, shared with earlier tests
        }
    }

    @After
    public void runPendingPosts() {
        // Runs whatever is still posted to the main looper so it does not spill into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Project saved(String name, boolean template, boolean exported) {
        // Created at 1280 by 720; the two flags set below decide which screen a row opens and
        // which list shows the project.
        Project p = ProjectManager.getInstance().createProject(name, 1280, 720);
        p.isTemplate = template;
        p.setExported(exported);
        // The clip's source path names a file that is never created.
        MediaClip clip = new MediaClip(1, ProjectManager.projectDir + "/gone.mp4");
        clip.setType(1);
        clip.setTrimRange(new TimeRange(0, 149));
        p.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        ProjectUtil.saveProjectAndDataSource(dir(p).getPath(), p, true); // a project with a clip has its .project file
        return p;
    }

    static File dir(Project p) {
        return new File(ProjectManager.projectDir, p.getProjectId());
    }

    /** The name in p's saved file; null while the file is being written. */
    static String savedName(Project p) {
        Project saved = ProjectUtil.readProjectProper(new File(dir(p), p.getProjectId() + ".project").getPath());
        return saved == null ? null : saved.getName();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms real sleep, which lets background threads run, plus 20 ms of
        // main-looper time, about 3 seconds of wall time in all; the assertion after the loop
        // fails with "timed out" if the condition is still false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static View row(RecyclerView list, List<Project> shown, Project p) {
        for (int i = 0; i < shown.size(); i++) {
            // Matched by project id, since the list may hold other Project instances than the ones
            // saved() returned.
            if (shown.get(i).getProjectId().equals(p.getProjectId())) {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(p.getName() + " is not shown");
    }

    /** Taps the row, and returns the screen it opened with its project. */
    static String open(Activity from, RecyclerView list, List<Project> shown, Project p) throws Exception {
        row(list, shown, p).performClick();
        // peek leaves the intent in place and get below takes it, so the next open() sees only its
        // own start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // For example, a row that starts the editor with this project's id gives
        // "movieeditor.HomeActivity true".
        return next.getComponent().getClassName().substring(A.length()) + " " + p.getProjectId().equals(next.getStringExtra("extra_project_id"));
    }

    /** Renames, duplicates and deletes p through its row's menu; the files change as the menu says. */
    static void renameDuplicateDelete(RecyclerView list, List<Project> shown, Project p,
                                      Supplier<ProjectMenuDialog> menu, Supplier<RenameProjectDialog> rename) throws Exception {
        int count = shown.size();
        row(list, shown, p).findViewById(R.id.iv_more).performClick();
        // The dialogs are fetched through the suppliers after each tap, so the instance the screen
        // holds at that moment is the one used.
        menu.get().contentView.findViewById(R.id.txt_rename).performClick();
        rename.get().nameEdit.setText("Beach");
        rename.get().confirmButton.performClick();
        // savedName gives null while the file is being rewritten, and "Beach".equals(null) is
        // false, so the wait simply continues.
        waitFor(() -> "Beach".equals(savedName(p)));

        row(list, shown, p).findViewById(R.id.iv_more).performClick();
        menu.get().contentView.findViewById(R.id.txt_duplicate).performClick();
        waitFor(() -> shown.size() == count + 1);
        // The copy is expected at the top of the shown list.
        Project copy = shown.get(0);
        assertNotEquals(p.getProjectId(), copy.getProjectId());
        // The copy's name is the renamed name with the copy suffix string appended.
        assertEquals("Beach" + ApplicationProvider.getApplicationContext().getString(R.string.copy_project_name), savedName(copy));

        row(list, shown, p).findViewById(R.id.iv_more).performClick();
        menu.get().contentView.findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Deleting removes the project's folder and brings the list back to its starting size,
        // while the copy's folder stays.
        waitFor(() -> !dir(p).exists() && shown.size() == count);
        assertTrue(dir(copy).isDirectory());
    }

    @Test
    public void theHomeProjectTab() throws Exception {
        Project trip = saved("Trip", false, false), party = saved("Party", true, false);
        imovieprofreeActivity home = Robolectric.buildActivity(imovieprofreeActivity.class).setup().get();
        home.tabLayout.getTabAt(1).view.performClick(); // the Projects tab
        // The fragment at the pager's current item is the Projects page just selected.
        HomeProjectFragment tab = (HomeProjectFragment) home.getSupportFragmentManager().getFragments().get(home.vpHome.getCurrentItem());
        waitFor(() -> tab.projects.size() == 2);
        // Starts recorded before this point are cleared, so open() reads only the start caused by
        // the row's tap.
        shadowOf(home).clearNextStartedActivities();

        assertEquals("movieeditor.HomeActivity true", open(home, tab.mRecyclerView, tab.projects, trip));
        // The template project opens the template screen rather than the editor.
        assertEquals("movieeditor.dfsd.TempActivity true", open(home, tab.mRecyclerView, tab.projects, party));
        renameDuplicateDelete(tab.mRecyclerView, tab.projects, trip, () -> tab.projectMenu, () -> tab.renameDialog);
    }

    @Test
    public void theProjectList() throws Exception {
        Project trip = saved("Trip", false, false), film = saved("Film", false, true);
        saved("Party", true, false); // templates are not on the edit tab
        // The screen is started with a select_fragment extra of 1; the test then reads the edit
        // page at fragment index 0.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ProjectListiOmvieActivity.class).putExtra("select_fragment", 1);
        FragmentActivity screen = Robolectric.buildActivity(ProjectListiOmvieActivity.class, intent).setup().get();
        ProjectClassifyFragment edits = (ProjectClassifyFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> edits.projects.size() == 2);
        shadowOf(screen).clearNextStartedActivities();

        assertEquals("movieeditor.HomeActivity true", open(screen, edits.rv_classify_project, edits.projects, trip));
        // The exported project opens the share screen instead of the editor.
        assertEquals("imovieprofree.ShiMovieActivity true", open(screen, edits.rv_classify_project, edits.projects, film));
        renameDuplicateDelete(edits.rv_classify_project, edits.projects, trip, () -> edits.projectMenu, () -> edits.renameDialog);

        // The list's second tab holds the saved template.
        ProjectListiOmvieActivity list = (ProjectListiOmvieActivity) screen;
        list.tabLayout.getTabAt(1).view.performClick();
        ProjectClassifyFragment templates = (ProjectClassifyFragment) list.fragments.get(1);
        // The templates page's list is null until it loads, hence the null check before the size.
        waitFor(() -> templates.projects != null && templates.projects.size() == 1);
        assertEquals("Party", templates.projects.get(0).getName());
    }
}
