package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.promovie.applemoviemaker.movieeditor.adjust.BottomAdjustDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.text.color.BottomColorDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.editor.clip.ClipEditManager;
import app.entitlement.DownloadStateManager;
import text.editor.dialog.TextInputDialog;

/** J9 and J11 from the editor's toolbar: a text clip and its colour, filter packs, an adjust value on the clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityOverlayEdit1Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HomeActivity editor;
    private ClipEditManager manager;

    @Before
    public void openEditor() throws Exception {
        editor = EditorOpener.open(folder, 1);
        manager = ClipEditManager.getInstance();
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
}
