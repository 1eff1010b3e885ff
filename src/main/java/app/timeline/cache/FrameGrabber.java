/*
 * The caller points a decoder at getSurface(), waits with awaitFrame(), then calls renderFrame()
 * to convert the newest image and captureBitmap() to get it oriented. Images arrive on a private
 * HandlerThread whose listener only releases a semaphore. Conversion goes from YUV planes to an
 * NV21 array, through JPEG, and back to a Bitmap. release() closes the reader and stops the
 * thread.
 */
package app.timeline.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Receives decoded video frames on its surface (a YUV ImageReader of the thumbnail size) and
 * turns the latest one into a Bitmap, rotated and optionally mirrored, for the frame cache.
 */
public class FrameGrabber {
    public final int width;
    public final int height;
    public final ImageReader reader;
    public final HandlerThread thread = new HandlerThread("FrameGrabber");
    public final Semaphore frameReady = new Semaphore(0);
    public Bitmap frame;
    public boolean flip;
    public int rotation;

    public FrameGrabber(int width, int height) {
        this.width = width;
        this.height = height;
        thread.start();
        // Holds at most two images; acquireLatestImage later drops any older one.
        reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
        // Releases one permit per arriving image, so permits pile up when frames arrive faster
        // than they are taken.
        reader.setOnImageAvailableListener(r -> frameReady.release(), new Handler(thread.getLooper()));
    }

    public Surface getSurface() {
        return reader.getSurface();
    }

    /** Waits up to 2 s for the codec to render the next frame onto the surface. */
    public void awaitFrame() {
        try {
            // The result is ignored: after a 2 s timeout the call still returns, and renderFrame
            // may then find no image and set frame to null.
            frameReady.tryAcquire(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Takes the latest frame; invert mirrors it vertically, rotation turns it (degrees). */
    public void renderFrame(boolean invert, int rotation) {
        this.flip = invert;
        this.rotation = rotation;
        // The image is closed in finally, so the reader's two slots are freed even if conversion
        // throws.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            frame = null;
            return;
        }
        try {
            frame = toBitmap(image);
        } finally {
            image.close();
        }
    }

    public Bitmap captureBitmap() {
        if (frame == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Rotation is applied first, and the vertical flip then works on the rotated frame.
        matrix.postRotate(rotation);
        if (flip) {
            matrix.postScale(1, -1);
        }
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }

    public final Bitmap toBitmap(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes; for 320 x 240 that
        // is 76800 + 38400 = 115200.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], w, h, nv21, 0, 1);
        // NV21 order is V then U: plane 2 (V) fills the even chroma slots starting at w*h, and
        // plane 1 (U) fills the odd slots right after them.
        copyPlane(planes[2], w / 2, h / 2, nv21, w * h, 2);
        copyPlane(planes[1], w / 2, h / 2, nv21, w * h + 1, 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG round trip at quality 90 lets YuvImage do the colour conversion.
        new YuvImage(nv21, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 90, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static void copyPlane(Image.Plane plane, int w, int h, byte[] dst, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // The row and pixel strides skip padding. Example with rowStride 336 and
                // pixelStride 2: pixel (row 1, col 3) is read at 336 + 6 = 342.
                int index = row * rowStride + col * pixelStride;
                // The last row of a plane may end before a full stride, so indices past the buffer
                // limit are skipped and their bytes stay zero.
                if (index < buffer.limit()) {
                    dst[offset + (row * w + col) * step] = buffer.get(index);
                }
            }
        }
    }

    public void release() {
        reader.close();
        thread.quitSafely();
    }
}
