package com.belnebex.promovie.applemoviemaker.movieeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnebex.R;

import com.belnebex.promovie.applemoviemaker.movieeditor.adjust.BottomAdjustDialog;
import com.belnebex.promovie.applemoviemaker.movieeditor.text.color.BottomColorDialog;
import com.cydalin.jni.NativeCore;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.assets.AssetCopier;
import app.audio.music.dialog.AudioMusicDialog;
import app.core.AppContext;
import app.editor.clip.ClipEditManager;
import app.editor.filter.FilterDialogFragment;
import app.editor.textanimation.TextAnimationFragment;
import app.editor.textcolor.TextColorFragment;
import app.motion.panel.MotionPanelFragment;
import app.ui.dialog.BottomSheetDialog;
import app.entitlement.DownloadStateManager;
import text.editor.dialog.TextEditorFragment;
import text.editor.dialog.TextInputDialog;

/** From the editor's toolbar: a text clip and its items (kept on reopen), the clip and audio items that open panels, filter packs, an adjust value and its undo. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, whose timeline shows the clips tapped
@Config(application = Application.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeActivityOverlayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HomeActivity editor;
    private ClipEditManager manager;

    @Before
    public void openEditor() throws Exception {
        editor = EditorOpener.open(folder, 1);
        manager = ClipEditManager.getInstance();
    }

    /** A text clip from the input, then (once selected) its colour, text, style panel tabs, an animation and a position preset. */
    @Test
    public void textIsAddedFromTheInputAndItsItemsActOnIt() throws Exception {
        typeNewText("Hello").commitButton.performClick();
        TextClip text = (TextClip) clipOfType(5);
        assertEquals("Hello", text.getText());
        // the text tapped on the timeline, once the timeline has taken the new clip
        shadowOf(Looper.getMainLooper()).idle();
        EditorOpener.tapClip(editor, text.getMid());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1003);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2208);
        BottomColorDialog colours = (BottomColorDialog) bottom();
        EditorOpener.itemAt(colours.mBackGrounds, 7).performClick();
        assertEquals(0xFFFF0000, text.getFillColor());
        colours.dismissNow();

        EditorOpener.tap(editor.rvSecondBottomNavigation, 2201);
        TextInputDialog edit = (TextInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hello", edit.editText.getText().toString());
        edit.editText.setText("Bye");
        edit.commitButton.performClick();
        assertEquals("Bye", text.getText());
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2213);
        TextEditorFragment style = (TextEditorFragment) bottom();
        assertEquals(2, style.pageLayout.getCurrentItem());
        // the first animation of the bundled motions' first group, once the page has listed them
        EditorOpener.itemAt(((TextAnimationFragment) style.pageLayout.getCurrentFragment()).recyclerView, 1).performClick();
        assertTrue(text.getAnimation().endsWith("slide_in.xml"));
        style.dismissNow();
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2206);
        assertEquals(0, ((TextEditorFragment) bottom()).pageLayout.getCurrentItem());
        // a border in a colour off the palette: on the colour page's border tab, its slider keeps that colour
        text.setBorder(new TextBorder(true, 5, 0xFF123456, 127, 5));
        ((TextEditorFragment) bottom()).pageLayout.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextColorFragment colour = (TextColorFragment) ((TextEditorFragment) bottom()).pageLayout.getCurrentFragment();
        colour.borderColorView.performClick();
        shadowOf(colour.progressBar).getOnSeekBarChangeListener().onProgressChanged(colour.progressBar, 8, true);
        assertEquals(0xFF123456, text.getBorder().getColor());
        ((TextEditorFragment) bottom()).dismissNow();
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2215);
        EditorOpener.tap(editor.rvThirdBottomNavigation, 2234);
        assertEquals(0.25, text.getTransformCenter().y, 0);

        // Back saves the project; opened again, it still has the text
        EditorOpener.backAndSave(editor);
        HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, editor.getIntent()).setup().get();
        assertEquals("Bye", ((TextClip) reopened.project.getDataSource().getClipBy(text.getMid())).getText());
    }

    /** The keyboard's done action in the input adds the text, as OK does, and closes the input. */
    @Test
    public void textIsAddedFromTheKeyboardsDoneAction() throws Exception {
        TextInputDialog input = typeNewText("Hello");
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(input.isShowing());
        assertEquals("Hello", ((TextClip) clipOfType(5)).getText());
    }

    /** Text, then add text: the input that opens, holding the given words. */
    private TextInputDialog typeNewText(String words) throws Exception {
        // the engine's files, which the splash copies at the app's start, under the path the editor gives the engine
        String nle = AppContext.getInstance().getNlePath();
        AssetCopier.copyAssetPath(editor, "nle", nle);
        NativeCore.setResourcePath(nle);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1003);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2202);
        TextInputDialog input = (TextInputDialog) ShadowDialog.getLatestDialog();
        input.editText.setText(words);
        return input;
    }

    /** The clip's animation and crop items, and extract audio, open their panels; the crop lands on the clip. */
    @Test
    public void clipAndAudioItemsOpenTheirPanels() throws Exception {
        MediaClip video = (MediaClip) manager.getDataSource().getClipBy(1);
        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1001);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2010);
        assertTrue(bottom() instanceof MotionPanelFragment);
        // its tabs, on a list narrower than its rows: Swing, then Slide, stays selected, Slide's row at the list's start
        MotionPanelFragment motions = (MotionPanelFragment) bottom();
        EditorOpener.waitFor(() -> motions.tabLayout.getTabCount() == 3);
        motions.recyclerView.getLayoutParams().width = 500;
        motions.recyclerView.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int tab : new int[] {1, 0}) {
            motions.tabLayout.getTabAt(tab).view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's scroll settles
        }
        assertEquals(0, motions.tabLayout.getSelectedTabPosition());
        assertEquals(1, ((LinearLayoutManager) motions.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2011);
        View crop = bottom().getView();
        // the crop's preview player: the closed crop lets its decoder go
        MediaPlayer preview = ReflectionHelpers.getField(ReflectionHelpers.getField(bottom(), "player"), "mediaPlayer");
        crop.findViewById(R.id.tv_clip_edit_format_11).performClick();
        crop.findViewById(R.id.iv_clip_edit_ok).performClick();
        assertEquals(1, video.getCropRect().formatX);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1002);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2104);
        assertEquals(4, ((AudioMusicDialog) bottom()).viewPager.getCurrentItem());
    }

    @Test
    public void adjustValueLandsOnTheClipAndFilterPacksStayLocked() throws Exception {
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1005);
        assertEquals(0, editor.secondAdapter.getItem(0).getMenuState());
        for (int i = 1; i <= 3; i++) {
            assertEquals(DownloadStateManager.LOCKED, editor.secondAdapter.getItem(i).getMenuState());
            ImageView lock = EditorOpener.itemAt(editor.rvSecondBottomNavigation, i).findViewById(R.id.iv_filter_lock);
            assertTrue(lock.isShown() && lock.getDrawable() != null); // the padlock shows on the locked pack's icon
        }
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2404); // the free preset pack's filter panel
        assertTrue(bottom() instanceof FilterDialogFragment);

        EditorOpener.tapClip(editor, 1);
        EditorOpener.tap(editor.rvFirstBottomNavigation, 1008);
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2801);
        BottomAdjustDialog adjust = (BottomAdjustDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.slide(adjust.seekBarVolume, 130);
        assertEquals(30, ((MediaClip) manager.getDataSource().getClipBy(1)).getColorBrightness(), 0);
        // then the contrast; Undo takes back just the contrast
        EditorOpener.tap(editor.rvSecondBottomNavigation, 2802);
        adjust = (BottomAdjustDialog) editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
        EditorOpener.slide(adjust.seekBarVolume, 150);
        assertEquals(50, ((MediaClip) manager.getDataSource().getClipBy(1)).getColorConstrast(), 0);
        EditorOpener.undo(editor, () -> ((MediaClip) manager.getDataSource().getClipBy(1)).getColorConstrast() == 0);
        assertEquals(30, ((MediaClip) manager.getDataSource().getClipBy(1)).getColorBrightness(), 0);
    }

    /** The style panel's kind of sheet, shown again after a dismiss: its state changes and touch hook still work. */
    @Test
    public void sheetShownAgainKeepsItsCallbackAndTouchHook() {
        BottomSheetDialog sheet = new BottomSheetDialog(editor, 0);
        sheet.setContentView(new View(editor));
        boolean[] hooked = {false};
        sheet.setTouchInterceptor((dialog, ev) -> hooked[0] = true);
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.dismiss();
        sheet.show();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(hooked[0]);
    }

    private Clip clipOfType(int type) {
        for (Clip c : manager.getDataSource().getClips()) {
            if (c.getType() == type) {
                return c;
            }
        }
        return null;
    }

    private Fragment bottom() {
        shadowOf(Looper.getMainLooper()).idle();
        return editor.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
    }
}
