package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.task.DownloadManager2;
import java.io.File;

import app.editor.clip.ClipEditManager;
import app.resource.named.NamedHolder;
import app.sticker.StickerDialog;
import e.e.a.e.g.v1.sticker.StickerFragment;
import e.e.a.e.g.v1.sticker.StickerItem;

/** J10 from the editor: sticker (1004) → add (6001) → a sticker of the bundled preset page lands on an upper track; position (6004) moves it. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, whose timeline shows the sticker's track
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class StickerEditorStickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void presetStickerLandsOnAnUpperTrackAndTakesAPosition() throws Exception {
        HomeActivity editor = EditorOpener.open(folder, 1);
        // the app's start-up installs the bundled resources (assets resources/stickers) on a worker
        DownloadManager2.init(RuntimeEnvironment.getApplication());
        EditorOpener.waitFor(() -> {
            // installed into this run's files (the store is the app's one, so an earlier run may have filled it)
            NamedHolder preset = DownloadManager2.getInstance().getRequestStore().findByName("internal_sticker_preset");
            return preset != null && new File(preset.getItems().get(0).getPath()).isDirectory();
        });

        EditorOpener.tap(editor.rvFirstBottomNavigation, 1004);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6001);
        StickerDialog dialog = (StickerDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.waitFor(() -> dialog.tabBeans != null && !dialog.pagerAdapter.fragments.isEmpty()
                && dialog.pagerAdapter.fragments.get(0).presenter.getCount() > 0);
        StickerFragment page = dialog.pagerAdapter.fragments.get(0);
        assertEquals("internal_sticker_preset", page.onlyKey);
        ImageView tile = EditorOpener.itemAt(page.recyclerView, 1).findViewById(com.belnebex.R.id.im_sticker_thumbnail);
        EditorOpener.waitFor(() -> tile.getDrawable() != null); // the tile shows the sticker's icon
        assertNotNull(tile.getDrawable());
        tile.performClick();

        Clip sticker = null;
        for (Track track : ClipEditManager.getInstance().getDataSource().getTracks()) {
            for (Clip c : track.getClip()) {
                if (c.getType() == 2) sticker = c;
            }
        }
        assertNotNull(sticker);
        assertEquals(((StickerItem) page.presenter.getItem(1)).getPath(), sticker.getPath());
        assertTrue(sticker.getLevel() > NonLinearEditingDataSource.MAIN_LEVEL);

        // its position (6004): down-middle, once the sticker is tapped on the timeline
        dialog.selectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditorOpener.tapClip(editor, sticker.getMid());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1004);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 6004);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 6013);
        assertEquals(0.75, sticker.getTransformCenter().y, 0);
    }

    @After
    public void rearmClicks() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
