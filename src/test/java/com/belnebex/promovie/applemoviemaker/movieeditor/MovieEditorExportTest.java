package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ShiMovieActivity;
import com.belnebex.promovie.applemoviemaker.iouyiyuuyyu.TutiMovieActivity;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import app.ad.reward.RewardAdManager;
import app.config.StorageDirs;
import app.entitlement.DownloadStateManager;
import app.export.ExportConfirmDialog;
import app.export.ExportProDialog;
import app.util.ClickUtils;
import app.util.PreferenceUtil;

/** From the editor (and its tutorial button): export button, confirm dialog (1080p is a Pro gate for a free user; its offer's rewarded ad makes it free for the project), the export screen, the movie file, the result screen; in native graphics, as the start command runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieEditorExportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freeUserIsSentToProFor1080AndExportsAt1080AfterTheRewardAd() throws Exception {
        ClickUtils.clickTimes.clear(); // static: the earlier test's tap must not look like a double tap
        HomeActivity editor = EditorOpener.open(folder, 2);
        assertFalse(DownloadStateManager.getInstance().isPremiumValid());
        // the top bar's tutorial button opens the tutorial list
        editor.btn_tutorial.performClick();
        assertEquals(TutiMovieActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's click guard re-arms before the next tap
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        // the frame-rate list starts shut; the first tap on the rate opens it
        assertEquals(View.GONE, confirm.frameGroup.getVisibility());
        confirm.frameNumberText.performClick();
        assertEquals(View.VISIBLE, confirm.frameGroup.getVisibility());
        // the watermark switch opens on; a free user's switching it off opens the watermark offer and it stays on
        assertTrue(confirm.removeWatermarkSwitch.isChecked());
        confirm.removeWatermarkSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.removeWatermarkSwitch.isChecked());
        ExportProDialog offer = (ExportProDialog) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExportProDialog).findFirst().get();
        assertEquals(1, offer.mode);
        offer.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        confirm.button1080.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportProDialog pro = (ExportProDialog) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExportProDialog).findFirst().get();
        assertEquals(0, pro.mode);
        assertEquals("720", PreferenceUtil.getString(editor, "Qual_choice", "720"));
        assertEquals(editor.getString(R.string.export_settings_720P), confirm.qualityText.getText().toString());

        // "watch an ad": with no fill the loading dialog closes and nothing is granted
        pro.freeLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pro.loadingDialog.isShowing());
        assertFalse(RewardAdManager.getInstance().isFree1080pForCurrentProject());
        // a filled ad, watched to its reward: 1080p is free for this project
        EditorOpener.withFilledAd(() -> {
            pro.freeLayout.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the ad plays
        });
        assertFalse(pro.loadingDialog.isShowing());
        assertTrue(RewardAdManager.getInstance().isFree1080pForCurrentProject());
        // the ad's full-screen activity covered the editor; back on it, the offer shows the free unlock running
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(editor), "controller");
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pro.freePlayButton.isEnabled());
        assertTrue(confirm.pay1080View.isSelected());
        pro.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm.button1080.performClick();
        assertEquals("1080", PreferenceUtil.getString(editor, "Qual_choice", "720"));
        assertEquals(editor.getString(R.string.export_settings_1080P), confirm.qualityText.getText().toString());

        confirm.continueButton.performClick();
        Intent export = SplicingTest.next(editor);
        assertEquals(1088, editor.presenter.videoPreference.getmWidth()); // a 1080p export's short side
        assertEquals(ExportiMovieActivity.class.getName(), export.getComponent().getClassName());
        String path = editor.project.getExportVideoPath();
        assertEquals(path, export.getStringExtra("file_path"));
        assertTrue(path.startsWith(StorageDirs.appDir) && path.endsWith(".mp4"));
        ExportiMovieActivity screen = Robolectric.buildActivity(ExportiMovieActivity.class, export).setup().get();
        Intent result = SplicingTest.next(screen);
        assertEquals(ShiMovieActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(editor.project.getProjectId(), result.getStringExtra("extra_project_id"));
        assertTrue(new File(path).isFile());
    }

    /** The watermark offer open while the editor is made again (the phone turned) comes back as the same offer. */
    @Test
    public void watermarkOfferOutlivesTheEditorsRecreation() throws Exception {
        ClickUtils.clickTimes.clear();
        HomeActivity editor = EditorOpener.open(folder, 2);
        editor.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog")).removeWatermarkSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<HomeActivity> controller = ReflectionHelpers.getField(shadowOf(editor), "controller");
        HomeActivity again = controller.recreate().get();
        ExportProDialog offer = (ExportProDialog) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExportProDialog).findFirst().get();
        assertEquals(1, offer.mode);
    }
}
