/*
 * Opens the editor through PipBlendTest.openEditor and walks the canvas toolbar, tapping items by
 * id in the three bottom navigation rows through EditorOpener. The canvas object is read once, and
 * its state is checked after each step: ratio, a colour from a background dialog, blur from a
 * slider dialog, and a photo picked from the album. Each bottom dialog is looked up under
 * HomeActivity.BOTTOM_TAG after the looper is idled. Each is dismissed right away, so the next
 * lookup under that tag finds the new one.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belnebex.promovie.applemoviemaker.movieeditor.view.CanvasBackgroundDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.view.CanvasEditDialog;
import com.cydalin.mid.base.EditorCanvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.editor.clip.ClipEditManager;

/** From the editor: canvas ratio, background colour, blur and album image through toolbar 1009. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvasTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ratioColourBlurAndAlbumImageChangeTheCanvas() throws Exception {
        HomeActivity editor = PipBlendTest.openEditor(folder);
        // Read once; later assertions expect the edits to change this same canvas object.
        EditorCanvas canvas = ClipEditManager.getInstance().getDataSource().getCanvas();
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1009);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 5001);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 5004);
        // After item 5004 the canvas is 720 by 720, and the project stores 5004 as its proportion.
        assertEquals(720, canvas.getSize().mWidth);
        assertEquals(720, canvas.getSize().mHeight);
        assertEquals(5004, editor.project.getProportion());

        EditorOpener.tap(editor.rvSecondBottomNavigation, 5002);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 5010);
        // The dialog is added by a fragment transaction run on the main looper, so idling is
        // needed before findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        CanvasBackgroundDialog colours = (CanvasBackgroundDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // The tile at index 7, the eighth, must set the canvas colour to -65536.
        EditorOpener.itemAt(colours.mBackGrounds, 7).performClick();
        assertEquals(-65536, canvas.getBackgroundColor());
        colours.dismissNow();

        EditorOpener.tap(editor.rvThirdBottomNavigation, 5011);
        shadowOf(Looper.getMainLooper()).idle();
        CanvasEditDialog blur = (CanvasEditDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        // Slider value 35 is read as 35 / 100 = 0.35 blur; choosing blur also sets background mode
        // 1 and clears the colour to 0.
        EditorOpener.slide(blur.mSeekBar, 35);
        assertEquals(0.35f, canvas.getBlur(), 0.001f);
        assertEquals(1, canvas.getBackgroundMode());
        assertEquals(0, canvas.getBackgroundColor());
        blur.dismissNow();

        // an image from the album (5012): the picker's photo becomes the background
        EditorOpener.tap(editor.rvThirdBottomNavigation, 5012);
        String photo = EditorOpener.pickPhoto(editor, folder);
        // The album pick switches the canvas to mode 2 and stores the picked file's path as the
        // background clip.
        assertEquals(2, canvas.getBackgroundMode());
        assertEquals(photo, ClipEditManager.getInstance().getDataSource().getCurrentBgClipPath());
    }
}
