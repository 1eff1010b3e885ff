/*
 * Opens the editor on one clip, waits for the bundled effects to be installed, then opens the
 * effect panel from the toolbars. It checks that the first listed effect becomes a type-3 clip
 * with the bundled path. Picking again in the open panel keeps the effect count the same and
 * removes the first effect's mid.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.effect.EffectClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.task.ResourceDownloadManager;
import app.edit.bottom.EffectBottomDialog;
import app.editor.clip.ClipEditManager;

/** From the editor: 1007 → 2701 opens the effect panel listing the bundled effects; a picked one lands on the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedEffectLandsOnTheTimeline() throws Exception {
        // One clip, so the effect has a single video under it.
        HomeActivity editor = EditorOpener.open(folder, 1);
        // the app's start-up installs the bundled resources (assets resources/effects) on a worker
        ResourceDownloadManager.init(RuntimeEnvironment.getApplication());
        // Without this wait the panel could open with an empty list.
        EditorOpener.waitFor(() -> !ResourceDownloadManager.getInstance().getEffectStore().getItems().isEmpty());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1007);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2701);
        // The panel is the fragment the editor keeps under BOTTOM_TAG.
        EffectBottomDialog panel = (EffectBottomDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // Lets the panel's list bind its rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.effectFragment.rVEffectView;
        EditorOpener.itemAt(list, 0).performClick();
        EffectClip effect = null;
        // Keeps the last type-3 clip found; a null result fails at the assertion below.
        for (Clip c : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (c.getType() == 3) {
                effect = (EffectClip) c;
            }
        }
        assertTrue(effect.getPath().endsWith("effects/effect_basic/flash/Data"));
        // a second pick in the open panel replaces that effect instead of adding one
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after the first pick has settled, so it includes that effect.
        long effects = ClipEditManager.getInstance().getDataSource().getClips().stream().filter(c -> c.getType() == 3).count();
        EditorOpener.itemAt(list, 0).performClick();
        assertEquals(effects, ClipEditManager.getInstance().getDataSource().getClips().stream().filter(c -> c.getType() == 3).count());
        // The first effect's mid no longer exists, so it was replaced rather than kept.
        assertNull(ClipEditManager.getInstance().getDataSource().getClipBy(effect.getMid()));
    }
}
