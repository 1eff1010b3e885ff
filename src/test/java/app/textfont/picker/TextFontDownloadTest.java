package app.textfont.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ContentTestSupport.idleUntil;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.task.ResourceDownloadManager;
import app.editor.clip.ClipEditManager;
import com.belnebex.promovie.applemoviemaker.movieeditor.EditorOpener;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.imovieaction.database.AppDatabase;
import com.cydalin.mid.text.TextClip;
import e.n.b.task.TaskExecutor;
import server.ContentTestSupport;
import server.LocalContentServer;
import text.editor.dialog.TextEditorFragment;
import text.editor.dialog.TextInputDialog;

/** Fonts: the text clip's font page lists the market's fonts; a free one downloads, installs and applies on the first tap. */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, whose timeline shows the text clip tapped
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TextFontDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freeFontDownloadsIntoTheFontStore() throws Exception {
        FontManager.getInstance().setMarketBeans(null); // no market list an earlier test cached: this opening merges it
        LocalContentServer server = ContentTestSupport.startStoreServer();
        try {
            HomeActivity activity = openFontPage("Hello");
            TextClip text = (TextClip) ClipEditManager.getInstance().getDataSource().getClips().stream().filter(c -> c.getType() == 5).findFirst().get();
            TextEditorFragment editor = (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG);
            FontFragment fonts = (FontFragment) editor.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FontFragment).findFirst().get();
            RecyclerView list = fonts.requireView().findViewById(R.id.pop_text_font_list);
            // "default" first; the merge job's list, with the market's font, takes its place only once its result is handed back
            idleUntil(() -> ((TextFontPicker) fonts.presenter).fontItems != null);
            int shown = list.getAdapter().getItemCount();
            for (int i = 0; i < 300 && (FontManager.getInstance().getMarketBeans() == null || ((ThreadPoolExecutor) TaskExecutor.sExecutor).getActiveCount() > 0); i++) {
                Thread.sleep(20);
            }
            assertEquals(shown, list.getAdapter().getItemCount());
            idleUntil(() -> list.getAdapter().getItemCount() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // installed, the row registers it with the font library (its finished state comes after the file)
            FontItem downloaded = ((TextFontPicker) fonts.presenter).fontItems.get(1);
            idleUntil(() -> downloaded.getNleName() != null);
            // the first tap once it is in sets it on the text clip
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(downloaded.getNleName(), text.getFontName());
            // Opened again, the panel lists the font from the font store and registers it with the font library.
            editor.dismiss();
            EditorOpener.tap(activity.rvSecondBottomNavigation, 2206);
            TextFontPicker again = (TextFontPicker) ((FontFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG)
                    .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FontFragment).findFirst().get()).presenter;
            idleUntil(() -> again.fontItems != null);
            assertTrue(again.fontItems.stream().anyMatch(i -> "font_mono".equals(i.getFontKey()) && i.getNleName() != null));
            assertEquals(2, again.fontItems.size()); // "default" and the downloaded font, listed once
            // The font is installed in its own folder, which the native font library reads (addFonts).
            File dir = FontManager.getInstance().getFontFile("font_mono");
            byte[] font = Files.readAllBytes(new File(LocalContentServer.defaultRoot(), "files/font_mono.ttf").toPath());
            assertTrue(Arrays.stream(dir.listFiles()).anyMatch(f -> {
                try {
                    return Arrays.equals(font, Files.readAllBytes(f.toPath()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }));
        } finally {
            ContentTestSupport.stopStoreServer(server);
        }
    }

    /** Hindi text: the market's Latin font, listed from the cached market list when the page opens again, still cannot be downloaded for it. */
    @Test
    public void reopenedPageKeepsTheMarketFontsLanguageCheck() throws Exception {
        ResourceDownloadManager.instance = null; // this test's font store: no font an earlier test installed
        AppDatabase.INSTANCE = null;
        FontManager.getInstance().setMarketBeans(null);
        LocalContentServer server = ContentTestSupport.startStoreServer();
        try {
            HomeActivity activity = openFontPage("\u0928\u092e\u0938\u094d\u0924\u0947");
            idleUntil(() -> FontManager.getInstance().getMarketBeans() != null); // the first opening merged the market's fonts
            ((TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG)).dismiss();
            EditorOpener.tap(activity.rvSecondBottomNavigation, 2206);
            FontFragment fonts = (FontFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeActivity.BOTTOM_TAG)
                    .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FontFragment).findFirst().get();
            RecyclerView list = fonts.requireView().findViewById(R.id.pop_text_font_list);
            idleUntil(() -> list.getAdapter().getItemCount() == 2);
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(activity.getString(R.string.text_font_donwload_un_support), ShadowToast.getTextOfLatestToast());
        } finally {
            ContentTestSupport.stopStoreServer(server);
        }
    }

    /** A text clip of the given words in the editor, then its font page (text 1003, font 2206). */
    private HomeActivity openFontPage(String words) throws Exception {
        HomeActivity activity = EditorOpener.open(folder, 1);
        EditorOpener.tap(activity.rvFirstBottomNavigation, 1003);
        EditorOpener.tap(activity.rvSecondBottomNavigation, 2202);
        TextInputDialog input = (TextInputDialog) ShadowDialog.getLatestDialog();
        input.editText.setText(words);
        input.commitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextClip text = (TextClip) ClipEditManager.getInstance().getDataSource().getClips().stream().filter(c -> c.getType() == 5).findFirst().get();
        EditorOpener.tapClip(activity, text.getMid());
        EditorOpener.tap(activity.rvFirstBottomNavigation, 1003);
        EditorOpener.tap(activity.rvSecondBottomNavigation, 2206);
        return activity;
    }
}
