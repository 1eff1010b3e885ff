/*
 * Decodes image files and resources at reduced size, corrects EXIF rotation, and writes bitmaps
 * back out as PNG. Each decode runs twice. A bounds-only pass fills options.outWidth and
 * outHeight, then calculateInSampleSize or an inline loop picks a power-of-two sample before the
 * real RGB_565 decode. decodeSampledBitmap goes through decodeRotatedFile, which uses
 * readRotationDegree and rotateBitmap. scaleImageFile hands its result to saveBitmap.
 */
package app.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import app.logging2.Logger;

public class BitmapUtils {

    /**
     * Returns the largest power of two that keeps both halved sides above the request, so the
     * sampled image stays at least reqWidth x reqHeight. Example: 4000x3000 with 1000x1000 gives
     * halves of 2000x1500. Since 2000>1000 and 1500>1000, the sample rises to 2. Then 2000/2=1000
     * is not above 1000, so 2 is returned and the decode is 2000x1500. The options must already be
     * filled by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //raw size
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int HALF_HEIGHT = height / 2;
            final int HALF_WIDTH = width / 2;

            while ((HALF_HEIGHT / inSampleSize) > reqHeight
                    && (HALF_WIDTH / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String bitmapFilePath, int reqWidth, int reqHeight) {
        //first to decode size --
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are filled
        // for the sample calculation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapFilePath, options);

        //calculate sample size with request size --
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Rotation is applied after sampling, so for 90 or 270 degrees the returned width and
        // height are swapped relative to the file's.
        return decodeRotatedFile(bitmapFilePath, options);
    }

    /**
     * Writes a downsampled copy only when a side exceeds maxSize, and returns false without
     * writing when the image already fits. The loop doubles scale while one more halving would
     * still leave a side above maxSize, so a saved side can be up to twice maxSize. Example:
     * 4000x3000 with maxSize 1000 stops at scale 2, because 4000/2/2=1000 is not above 1000, and
     * saves 2000x1500.
     */
    public static boolean scaleImageFile(String imageFrom, String imageTo, int maxSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFrom, options);
        options.inJustDecodeBounds = false;
        Logger.debug(
                "BitmapUtils",
                "options.outWidth == "
                        + options.outWidth
                        + ", options.outHeight == "
                        + options.outHeight);
        if (options.outWidth > maxSize || options.outHeight > maxSize) {
            int scale = 1;
            while (true) {
                if (((options.outWidth / scale) / 2) > maxSize
                        || ((options.outHeight / scale) / 2) > maxSize) {
                    scale *= 2;
                } else {
                    break;
                }
            }
            Logger.error("BitmapUtils", "scale == " + scale);
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFrom, options);
            Logger.error(
                    "BitmapUtils",
                    "bitmap.outWidth == "
                            + bitmap.getWidth()
                            + ", bitmap.outHeight == "
                            + bitmap.getHeight());
            return saveBitmap(imageTo, bitmap);
        } else {
            return false;
        }
    }

    /**
     * Writes PNG, which is lossless, so the quality value of 100 has no effect. The bitmap is
     * recycled in every case, so the caller must not use it afterward. Returns false only if
     * opening, compressing or flushing throws.
     */
    public static boolean saveBitmap(String saveTo, Bitmap bitmap) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(saveTo);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (Exception ex) {
            Logger.error("BitmapUtils", Log.getStackTraceString(ex));
            return false;
        } finally {
            StreamUtils.closeQuietly(outputStream);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return true;
    }

    /**
     * Same two-pass sampling as decodeSampledBitmap, but for a drawable resource and without EXIF
     * rotation.
     */
    public static Bitmap decodeSampledResource(
            Resources resources, int resID, int reqWidth, int reqHeight) {
        //first to decode size --
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resID, options);

        //calculate sample size with request size --
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(resources, resID, options);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270. A missing tag, any other orientation such as
     * the mirrored ones, or an IOException yields 0.
     */
    public static int readRotationDegree(String imagePath) {
        int rotationDegree = 0;
        try {
            final ExifInterface exifInterface = new ExifInterface(imagePath);
            final int ORIENTATION =
                    exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ORIENTATION) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    {
                        rotationDegree = 90;
                    }
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    {
                        rotationDegree = 180;
                    }
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    {
                        rotationDegree = 270;
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationDegree;
    }

    /**
     * Returns a new filtered bitmap drawn through a rotation matrix; the input bitmap is not
     * recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegree) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public static Bitmap decodeRotatedFile(String bitmapFilePath, BitmapFactory.Options options) {
        //how much --
        final int rotatedDegree = readRotationDegree(bitmapFilePath);
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapFilePath, options);
        // A null decode or a zero angle returns the decoded result unchanged.
        if (bitmap != null && rotatedDegree != 0) {
            bitmap = rotateBitmap(bitmap, rotatedDegree);
        }
        return bitmap;
    }

    /**
     * Decodes bounds only, so no pixel memory is used. An empty or null path, or any exception,
     * gives false.
     */
    public static boolean isImageOversized(String imagePath, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inJustDecodeBounds = false;
            Logger.debug(
                    "BitmapUtils",
                    "options.outWidth == "
                            + options.outWidth
                            + ", options.outHeight == "
                            + options.outHeight);
            if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
        }
        return false;
    }

}
