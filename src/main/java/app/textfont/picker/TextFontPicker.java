/*
 * Presents the font list to a FontView: it queues the local load, stores each successful list
 * result in fontItems and redraws the view, and when a local list arrives with no cached cloud
 * beans it queues a merge on a copy. Tapping a font either starts its download at once, when a URL
 * is known, or first queues a URL lookup whose result starts the download and selects the font.
 */
package app.textfont.picker;

import com.cydalin.mid.utils.CollectionUtils;

import app.logging2.Logger;

import java.util.ArrayList;

public class TextFontPicker extends FontPresenter implements TextFontJob.TextFontCallback {

    /**
     * Replaced whole by each successful list result; positions passed to the download methods
     * index into it.
     */
    public ArrayList<FontItem> fontItems;

    @Override
    public void loadFonts() {
        TextFontJob.queueLocalFonts(this);
    }

    @Override
    public boolean canDownloadItem(FontItem item, String assetPath) {
        return FontManager.getInstance()
                .isFontSupported(assetPath, item.getFontName());
    }

    /**
     * Returns true only when a URL lookup was queued; an item whose URL is already set starts
     * downloading, is selected and returns false, as does an unsupported item, which shows a
     * message instead.
     */
    @Override
    public boolean canStartDownload(int position, String worldPath) {
        if (position < 0 || position >= fontItems.size()) {
            return false;
        }

        FontItem item = fontItems.get(position);
        if (item.getDownloader().isDownloadUrlEmpty()) {
            if (!canDownloadItem(item, worldPath)) {
                FontView view = getView();
                if (view != null) {
                    view.showDownloadUnsupported(item.getFontName());
                }
                return false;
            }

            // The position is echoed back to onDownloadResult so the right item gets the URL.
            TextFontJob.queueDownload(this, item.getDownloader().getMarketBean().getId(), position);
            return true;
        }

        item.getDownloader().startDownload();
        FontView view = getView();
        if (view != null) {
            view.selectFontByName(item.getFontName());
        }

        return false;
    }

    public final void notifyChanged() {
        FontView view = getView();
        if (view != null) {
            view.showFonts(fontItems);
        }
    }

    @Override
    public void onListResult(boolean success, boolean listOnlineFonts, ArrayList<FontItem> items) {
        if (success) {
            fontItems = items;
            // Only a local list (listOnlineFonts true) triggers a merge, and only while no cloud
            // beans are cached. The merge result reports false, so it does not trigger again. The
            // merge works on a copy, so the shown list changes only when its result arrives here.
            if (listOnlineFonts &&
                    CollectionUtils.isEmpty(FontManager.getInstance().getMarketBeans())) {
                TextFontJob.queueMerge(this, new ArrayList<>(fontItems));
            }
        }

        // Runs on failure too, redrawing the list held from before.
        notifyChanged();
    }

    @Override
    public void onDownloadResult(boolean success, String url, int pos) {
        FontView view = getView();
        if (view == null) {
            return;
        }

        // Guards the index because fontItems may have been replaced since the lookup was queued.
        if (pos < 0 || pos >= fontItems.size()) {
            return;
        }

        Logger.error("1718test", "onTextFontDetailResult == " + url + ", pos == " + pos);

        FontItem item = fontItems.get(pos);
        if (success) {
            item.getDownloader().setDownloadUrl(url);
            item.getDownloader().startDownload();
        }

        // The font is selected even when the lookup failed, in which case no download starts.
        view.selectFontByName(item.getFontName());
    }
}
