/*
 * Checks MediaLoader's picker rules. Photos are accepted by path extension or mime type, only for
 * JPEG, PNG and WebP. Audio counts as damaged when its type is not supported or when the metadata
 * retriever throws for its path.
 */
package app.media.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The picker's format and damage rules: which photos it takes, and audio it flags damaged. */
@RunWith(RobolectricTestRunner.class)
public class PickerFormatRulesTest {

    @Test
    public void onlyJpegPngAndWebpPhotosAreTaken() {
        // The extension check ignores case, so ".JPG" is accepted.
        assertTrue(MediaLoader.isImagePath("/sdcard/DCIM/a.JPG"));
        assertTrue(MediaLoader.isImagePath("/sdcard/DCIM/b.webp"));
        assertFalse(MediaLoader.isImagePath("/sdcard/DCIM/c.gif"));
        // An empty path is rejected rather than throwing.
        assertFalse(MediaLoader.isImagePath(""));
        assertTrue(MediaLoader.isImageMimeType("image/png"));
        assertFalse(MediaLoader.isImageMimeType("image/heic"));
    }

    @Test
    public void audioOfAnUnknownTypeOrUnreadableFileIsDamaged() {
        String broken = "/sdcard/Music/broken.mp3";
        // Every metadata read of this path now throws, which is how an unreadable file is
        // simulated.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException("bad"));

        // The midi type is rejected on its type alone; this path has no metadata registered.
        assertFalse(MediaLoader.isAudioSupported("audio/midi", "/sdcard/Music/a.mid"));
        assertFalse(MediaLoader.isAudioSupported("audio/mpeg", broken));
        // This path has no metadata registered either, so only a retriever that throws makes an
        // mpeg file count as damaged.
        assertTrue(MediaLoader.isAudioSupported("audio/mpeg", "/sdcard/Music/good.mp3"));
    }
}
