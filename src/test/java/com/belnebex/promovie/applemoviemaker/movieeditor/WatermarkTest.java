/*
 * Takes one free user through the editor's watermark flows in sequence, with state carried from
 * step to step. The ad reward, the trial and the picked logo live in singletons (RewardAdManager,
 * ProTrailManager, ClipEditManager) and in the editor, so each block checks what the one before
 * left. The trial is reset first, then the watermark panel is opened for the ad offer and the
 * trial, opened again for a custom logo, and the project is exported. The exported file's bytes
 * are finally read as text to see which media paths it names.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.view.View;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.iuouiouioui.ExportiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.splicing.SplicingTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.ad.reward.RewardAdManager;
import app.editor.clip.ClipEditManager;
import app.editor.watermark.WatermarkFragment;
import app.entitlement.DownloadStateManager;
import app.pro.feature.ProTrailManager;
import app.export.ExportConfirmDialog;

/** From the editor: the watermark panel's ad offer, which grants nothing without an ad and with one takes the watermark off for the project, the remove-watermark button of a free user, and a custom watermark image picked from toolbar 1011, remembered and exported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freeUserGetsTheTrialAndACustomLogoReplacesTheWatermark() throws Exception {
        HomeActivity editor = PipBlendTest.openEditor(folder);
        // Reset so the trial starts unused, which the later isTrialAvailable check needs.
        ProTrailManager.getInstance().reset();
        assertFalse(DownloadStateManager.getInstance().hasProAccess());
        // toolbar 1011's "watch an ad": the ad network has no ad to give, so the loading closes and nothing is granted
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1011);
        WatermarkFragment offer = (WatermarkFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // Without a filled ad, watchAd must leave the reward invalid and the preview's watermark
        // shown.
        EditorOpener.watchAd(offer.freeRemoveButton);
        assertFalse(RewardAdManager.getInstance().isFreeWatermarkValid());
        assertEquals(View.VISIBLE, editor.playFragment.ivWatermark.getVisibility());
        // an ad that fills: its reward takes the watermark off for this project, and the panel masks the offer
        EditorOpener.withFilledAd(() -> EditorOpener.watchAd(offer.freeRemoveButton));
        // The reward is tied to the current project, not granted globally.
        assertTrue(RewardAdManager.getInstance().isFreeWatermarkForCurrentProject());
        assertEquals(View.VISIBLE, offer.freeRemoveMask.getVisibility());
        // the default remote switches offer free users the Pro trial: the watermark goes until export asks to buy
        assertTrue(ProTrailManager.getInstance().isTrialAvailable());
        // With the trial available, tapping the preview's watermark hides it and turns on Pro
        // features, while the watermark panel stays open.
        editor.playFragment.ivWatermark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.playFragment.ivWatermark.getVisibility());
        assertTrue(ProTrailManager.getInstance().hasProFeatures());
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG) instanceof WatermarkFragment);

        // toolbar 1011: the custom watermark has no image yet, so the picker gives one
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1011);
        // Fetched again rather than reusing offer, since the second tap reopens the panel.
        WatermarkFragment panel = (WatermarkFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        assertEquals(View.VISIBLE, panel.freeRemoveMask.getVisibility()); // the reward holds: the panel opened again masks the offer
        panel.customWatermarkButton.performClick();
        // pickPhoto returns the path of the image it handed the picker; that path must become the
        // overlay clip's.
        String logo = EditorOpener.pickPhoto(editor, folder);
        assertEquals(logo, ClipEditManager.getInstance().getOverlayClip().getPath());
        // Set by picking the image, before apply is pressed.
        assertEquals(1, editor.playFragment.getWatermarkMode());
        panel.applyButton.performClick();
        // Idling lets the apply finish before the panel is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        // remembered: the panel opened again holds the image
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1011);
        // A newly opened panel still holds the path, so the choice is kept outside the fragment.
        assertEquals(logo, ((WatermarkFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG)).filePath);

        // applied on export: the exported movie holds the logo's clip
        editor.findViewById(R.id.btn_export).performClick();
        // Idling lets the confirm dialog show before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ExportConfirmDialog confirm = (ExportConfirmDialog) editor.getSupportFragmentManager().findFragmentByTag("exportConfirmDialog");
        // the reward holds: the watermark switch opens off, and the movie exported as it opens has no watermark or logo clip
        assertFalse(confirm.removeWatermarkSwitch.isChecked());
        confirm.continueButton.performClick();
        // Robolectric records started activities without launching them, so the export screen is
        // built by hand from the intent the editor started.
        Intent export = SplicingTest.next(editor);
        ExportiMovieActivity screen = Robolectric.buildActivity(ExportiMovieActivity.class, export).setup().get();
        // Advancing the export screen lets the export run to its end, after which the movie file
        // exists.
        SplicingTest.next(screen);
        // Read as text: the checks only look for path strings inside the export output.
        String movie = new String(Files.readAllBytes(Paths.get(editor.project.getExportVideoPath())));
        assertTrue(movie.contains(logo));
        assertFalse(movie.contains("watermark.png"));
        assertFalse(movie.contains("logo.mp4"));
    }

}
