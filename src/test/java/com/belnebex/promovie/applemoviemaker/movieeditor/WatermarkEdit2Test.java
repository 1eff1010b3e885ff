package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.clip.ClipEditManager;
import app.editor.watermark.WatermarkFragment;
import app.entitlement.DownloadStateManager;
import app.pro.feature.ProTrailManager;
import app.util2.PrefsUtils;

/** J16 from the editor: the remove-watermark button of a free user, and a custom watermark from toolbar 1011. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkEdit2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freeUserGetsTheTrialAndACustomLogoReplacesTheWatermark() throws Exception {
        HomeActivity editor = PipBlendEdit2Test.openEditor(folder);
        ProTrailManager.getInstance().reset();
        assertFalse(DownloadStateManager.getInstance().hasProAccess());
        // the default remote switches offer free users the Pro trial: the watermark goes until export asks to buy
        assertTrue(ProTrailManager.getInstance().isTrialAvailable());
        editor.playFragment.ivWatermark.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.playFragment.ivWatermark.getVisibility());
        assertTrue(ProTrailManager.getInstance().hasProFeatures());
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG) instanceof WatermarkFragment);

        String logo = folder.newFile("logo.png").getPath();
        PrefsUtils.putString("KEY_FILE_PATH", logo);
        editor.onToolbarItem(editor.firstAdapter, 1011);
        shadowOf(Looper.getMainLooper()).idle();
        WatermarkFragment panel = (WatermarkFragment) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        panel.customWatermarkButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logo, ClipEditManager.getInstance().getOverlayClip().getPath());
        assertEquals(1, editor.playFragment.getWatermarkMode());
    }
}
