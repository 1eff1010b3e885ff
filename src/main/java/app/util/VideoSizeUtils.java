/*
 * Works out on-screen preview sizes for videos and builds toolbar item lists from resource arrays.
 * fitSize scales dimensions into a fixed default box, and getVideoSize reads a file's size and
 * rotation before calling it. scaleForRatio derives a size from an aspect-ratio code, and
 * buildItems zips three parallel resource arrays.
 */
package app.util;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.belnebex.R;
import com.cydalin.mid.base.Size;

import app.core.AppContext;
import toolbar.item.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

public class VideoSizeUtils {
    /**
     * The default box in pixels, 375 by 307 dp. It is also used for zero or unreadable sizes.
     */
    public static final int DEFAULT_WIDTH = StorageUtils.dpToPx(375);
    public static final int DEFAULT_HEIGHT = StorageUtils.dpToPx(307);

    public static Size fitSize(int width, int height) {
        if (width == 0 || height == 0) {
            return new Size(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        // Landscape keeps the default width and derives the height, so 1920x1080 gives a height of
        // 0.5625 times the width. Square and portrait keep the default height.
        if (width > height) {
            //横屏
            int targetWidth = DEFAULT_WIDTH;
            int targetHeight = (int) (targetWidth * 1f * height / width);
            return new Size(targetWidth, targetHeight);
        } else {
            //竖屏
            int targetHeight = DEFAULT_HEIGHT;
            int targetWidth = (int) (targetHeight * 1f * width / height);
            return new Size(targetWidth, targetHeight);
        }
    }

    public static List<ToolbarItem> buildItems(int intArrId, int iconsId, int titlesId) {
        // The id array sets the item count. Missing icon or title entries fall back to the default
        // add icon and album title.
        int[] ids = AppContext.getInstance().getAppContext().getResources().getIntArray(intArrId);

        TypedArray iconArr = AppContext.getInstance().getAppContext().getResources().obtainTypedArray(iconsId);
        TypedArray titleArr = AppContext.getInstance().getAppContext().getResources().obtainTypedArray(titlesId);

        List<ToolbarItem> items = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            items.add(new ToolbarItem(ids[i], iconArr.getResourceId(i, R.drawable.add_normal), titleArr.getResourceId(i, R.string.add_resource_album)));
        }

        titleArr.recycle();
        iconArr.recycle();

        return items;
    }

    public static Size scaleForRatio(int ratio, int outWidth, int outHeight) {
        if (outWidth == 0 || outHeight == 0) {
            outWidth = DEFAULT_WIDTH;
            outHeight = DEFAULT_HEIGHT;
        }

        // The 16:9 case resets the width to the default and derives the height. The other cases
        // keep the height and derive the width: a height of 1000 gives 800 for 4:5 and 1250 for
        // 5:4. Unlisted codes return the size unchanged.
        switch (ratio) {
            case 5006: //16:9
                outWidth = DEFAULT_WIDTH;
                outHeight = (int) (outWidth * 0.5625);
                break;
            case 5007: //9:16
                outWidth = (int) (outHeight * 0.5625);
                break;
            case 5004:
            case 5008: //1:1
                outWidth = outHeight;
                break;
            case 5009:
                //5:4
                double width = outHeight * 5 / 4.0;
                outWidth = (int) width;
                break;
            case 5005:
                //4:5
                width = 0.8 * outHeight;
                outWidth = (int) width;
                break;
        }
        return new Size(outWidth, outHeight);
    }

    public static Size getVideoSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return VideoSizeUtils.fitSize(0, 0);
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A rotation of 90 or 270 degrees swaps width and height below, so the displayed
            // orientation is what gets fitted.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            //竖向视频处理
            if ("90".equals(rotation) || "270".equals(rotation)) {
                return VideoSizeUtils.fitSize(Integer.parseInt(height), Integer.parseInt(width));
            } else {
                return VideoSizeUtils.fitSize(Integer.parseInt(width), Integer.parseInt(height));
            }
        } catch (Exception e) {
            //ignore
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
        // Reached when the source cannot be read, or when metadata is missing or non-numeric and
        // parseInt throws.
        return VideoSizeUtils.fitSize(0, 0);
    }
}
