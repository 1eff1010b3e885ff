package app.textfont.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ContentTestSupport.idleUntil;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentTestSupport;
import server.LocalContentServer;
import text.editor.dialog.TextEditorFragment;

/** J25 fonts: the text editor's font panel lists the market's fonts; a free one downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class TextFontDownloadFontTest {
    @Test
    public void freeFontDownloadsIntoTheFontStore() throws Exception {
        ContentTestSupport.initApp();
        LocalContentServer server = new LocalContentServer(LocalContentServer.defaultRoot()).start();
        System.setProperty("market.api", server.baseUrl());
        NewMarketCallFactory.getInstance().reset();
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            TextEditorFragment editor = new TextEditorFragment();
            editor.show(activity.getSupportFragmentManager(), "text");
            shadowOf(Looper.getMainLooper()).idle();
            FontFragment fonts = (FontFragment) editor.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FontFragment).findFirst().get();
            RecyclerView list = fonts.requireView().findViewById(R.id.pop_text_font_list);
            idleUntil(() -> list.getAdapter().getItemCount() == 2); // "default" and the market's font
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);

            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            idleUntil(() -> FontManager.getInstance().getFontFile("font_mono") != null);
            // Opened again, the panel lists the font from the font store and registers it with the font library.
            editor.dismiss();
            new TextEditorFragment().show(activity.getSupportFragmentManager(), "text");
            shadowOf(Looper.getMainLooper()).idle();
            TextFontPicker again = (TextFontPicker) ((FontFragment) activity.getSupportFragmentManager().findFragmentByTag("text")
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
            server.stop();
            System.clearProperty("market.api");
            NewMarketCallFactory.getInstance().reset();
        }
    }
}
