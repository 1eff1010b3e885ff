package pl.droidsonroids.gif.standin;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for android-gif-drawable's native decoder (libpl_droidsonroids_gif.so, which GifInfoHandle's class
 * set-up loads through LibraryLoader and ReLinker, and its native methods), which does not exist on the JVM.
 * Shadowing the class leaves out that load. A handle holds the width, height and frame count read from the GIF
 * file's header and blocks; a frame is drawn as one plain colour, the header's background colour. It decodes no
 * pixels and animates nothing.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    private static final AtomicLong NEXT = new AtomicLong(1);
    /** Per handle: width, height, frame count, colour. */
    private static final Map<Long, int[]> GIFS = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(path));
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            // A file shorter than 13 bytes or without the GIF signature gets a plain IOException
            // here, whereas the library's native openFile throws GifIOException, an IOException
            // subclass that carries a GifError reason.
            throw new IOException("Not a GIF file: " + path);
        }
        int flags = b[10] & 0xFF, at = 13, frames = 0, colour = 0xFF808080;
        if ((flags & 0x80) != 0) { // the global colour table, holding the background colour
            int c = 13 + 3 * (b[11] & 0xFF);
            colour = c + 2 < b.length ? 0xFF000000 | (b[c] & 0xFF) << 16 | (b[c + 1] & 0xFF) << 8 | (b[c + 2] & 0xFF) : colour;
            at += 3 << ((flags & 7) + 1);
        }
        // the blocks up to the trailer: an image (descriptor, local colour table, code size) or an extension (label),
        // each followed by its data sub-blocks, which are skipped
        while (at + 9 < b.length && (b[at] == 0x2C || b[at] == 0x21)) {
            if (b[at] == 0x2C) {
                frames++;
                at += 11 + ((b[at + 9] & 0x80) != 0 ? 3 << ((b[at + 9] & 7) + 1) : 0);
            } else {
                at += 2;
            }
            while (at < b.length && b[at] != 0) {
                at += (b[at] & 0xFF) + 1;
            }
            at++;
        }
        long handle = NEXT.getAndIncrement();
        GIFS.put(handle, new int[] {(b[6] & 0xFF) | (b[7] & 0xFF) << 8, (b[8] & 0xFF) | (b[9] & 0xFF) << 8, frames, colour});
        return handle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return GIFS.get(handle)[0];
    }

    @Implementation
    protected static int getHeight(long handle) {
        return GIFS.get(handle)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return GIFS.get(handle)[2];
    }

    /** Draws the frame; no next frame follows (-1). */
    @Implementation
    protected static long renderFrame(long handle, Bitmap frame) {
        frame.eraseColor(GIFS.get(handle)[3]);
        return -1;
    }

    @Implementation
    protected static void seekToFrame(long handle, int index, Bitmap frame) {
        frame.eraseColor(GIFS.get(handle)[3]);
    }

    @Implementation
    protected static void free(long handle) {
        GIFS.remove(handle);
    }
}
