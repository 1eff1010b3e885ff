package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.promovie.applemoviemaker.movieeditor.adjust.BottomAdjustDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.text.color.BottomColorDialog;
import com.cydalin.jni.standin.NleStore;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.mid.text.TextClip;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.base.AppContextProvider;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import app.util.ProjectManager;
import app.util2.ColorUtils;
import text.editor.dialog.TextInputDialog;

/** J9-J12 from the editor's toolbar: text, stickers, filters and adjust, effects land on the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityOverlayEdit1Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HomeActivity editor;
    private ClipEditManager manager;

    @Before
    public void openEditor() throws Exception {
        NleStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        AppContextProvider.init(app);
        ColorUtils.init(app);
        File media = folder.newFile("beach.mp4");
        ShadowMediaMetadataRetriever.addMetadata(media.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Project project = ProjectManager.getInstance().createProject("Holiday", 1280, 720);
        MediaClip clip = new MediaClip(1, media.getPath());
        clip.setType(1);
        clip.setContentRange(new TimeRange(0, 149));
        clip.setTrimRange(new TimeRange(0, 149));
        project.getDataSource().addClip(clip, new ClipLayoutParam(NonLinearEditingDataSource.MAIN_LEVEL, 0, 0));
        ProjectUtil.saveProjectAndDataSource(new File(ProjectManager.projectDir, project.getProjectId()).getPath(), project, true);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("extra_project_id", project.getProjectId());
        editor = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        manager = ClipEditManager.getInstance();
        // the render thread's "surface created" event: the preview hands the clips to the engine
        editor.playFragment.surfaceListener.onSurfaceCreated(1080, 1920);
        waitFor(() -> manager.undoManager.mSavedDataSource != null);
    }

    @Test
    public void textIsAddedFromTheInputAndTakesTheChosenColour() throws Exception {
        editor.onToolbarItem(editor.firstAdapter, 1003);
        editor.onToolbarItem(editor.secondAdapter, 2202);
        TextInputDialog input = (TextInputDialog) ShadowDialog.getLatestDialog();
        input.editText.setText("Hello");
        input.commitButton.performClick();
        TextClip text = (TextClip) clipOfType(5);
        assertEquals("Hello", text.getText());

        editor.onClipSelected(text, true);
        editor.onToolbarItem(editor.secondAdapter, 2208);
        shadowOf(Looper.getMainLooper()).idle();
        BottomColorDialog colours = (BottomColorDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        itemAt(colours.mBackGrounds, 7).performClick();
        assertEquals(0xFFFF0000, text.getFillColor());
    }

    @Test
    public void adjustValueLandsOnTheClipAndFilterPacksStayLocked() throws Exception {
        editor.onToolbarItem(editor.firstAdapter, 1005);
        assertEquals(0, editor.secondAdapter.getItem(0).getMenuState());
        for (int i = 1; i <= 3; i++) {
            assertEquals(DownloadStateManager.LOCKED, editor.secondAdapter.getItem(i).getMenuState());
        }

        editor.onClipSelected(manager.getDataSource().getClipBy(1), true);
        editor.onToolbarItem(editor.firstAdapter, 1008);
        editor.onToolbarItem(editor.secondAdapter, 2801);
        BottomAdjustDialog adjust = (BottomAdjustDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        adjust.seekBarVolume.setProgress(130);
        assertEquals(30, ((MediaClip) manager.getDataSource().getClipBy(1)).getColorBrightness(), 0);
    }

    private Clip clipOfType(int type) {
        for (Clip c : manager.getDataSource().getClips()) {
            if (c.getType() == type) {
                return c;
            }
        }
        return null;
    }

    private static View itemAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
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
