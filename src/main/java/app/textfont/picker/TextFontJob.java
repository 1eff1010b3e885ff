/*
 * Runs font-list and download-URL work as jobs whose command number picks the step: 1 builds the
 * local list, 2 merges the market's online list into a given list, 3 fetches one font's download
 * URL. dispatch runs the chosen step, which stores its outcome with setResult, and deliverResult
 * unpacks those results into the TextFontCallback. A local load reads the download manager's font
 * store plus any market beans cached in FontManager, and a merge fills that cache, so a local load
 * after a merge also lists cloud fonts. Both list steps sort by font key before returning.
 */
package app.textfont.picker;

import android.text.TextUtils;

import com.belnebex.promovie.imovieaction.api.NewMarketCallFactory;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudBaseRes;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudMediaDownDetailBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.download.task.ResourceDownloadManager;
import app.download.file.FileEntry;
import app.download.file.FileQuery;
import app.logging2.Logger;
import app.market.convert.MarketConverter;
import e.n.b.task.BaseJob;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TextFontJob extends BaseJob<TextFontJob.TextFontCallback> {

    public interface TextFontCallback {
        /**
         * listOnlineFonts is true for a result of the local step and false for a merge result.
         */
        void onListResult(boolean success, boolean listOnlineFonts, ArrayList<FontItem> items);

        void onDownloadResult(boolean success, String downloadUrl, int position);
    }

    /**
     * Each queue method builds a fresh job with its command number and arguments and starts it;
     * the class lock is held only while creating and starting.
     */
    public static synchronized void queueLocalFonts(final TextFontCallback callback) {
        new TextFontJob(callback, 1).start();
    }

    public static synchronized void queueMerge(final TextFontCallback callback, final ArrayList<FontItem> existedItems) {
        new TextFontJob(callback, 2, existedItems).start();
    }

    public static synchronized void queueDownload(final TextFontCallback callback, final String fontId, final int pos) {
        new TextFontJob(callback, 3, fontId, pos).start();
    }

    public TextFontJob(TextFontCallback callback, int cmd, Object... args) {
        super(callback, cmd, args);
    }

    @Override
    public void dispatch() {
        switch (getCmd()) {
            case 1:
                loadLocalFonts();
                break;
            case 2:
                mergeOnlineFonts();
                break;
            case 3:
                downloadFontFile();
                break;
        }
    }

    @Override
    public void deliverResult(TextFontCallback callback) {
        super.deliverResult(callback);

        if (callback == null) {
            return;
        }

        // getResult(0) and getResult(1) read the values after the leading flag given to setResult,
        // e.g. setResult(true, true, fonts) from loadLocalFonts arrives as onListResult(true,
        // true, fonts).
        switch (getCmd()) {
            case 1:
            case 2:
                if (!isSuccess()) {
                    // A failed list result carries null items, so receivers must not read the list
                    // on failure.
                    callback.onListResult(false, false, null);
                    return;
                }
                callback.onListResult(true, (Boolean) getResult(0), (ArrayList<FontItem>) getResult(1));
                break;
            case 3:
                if (!isSuccess()) {
                    callback.onDownloadResult(false, null, 0);
                    return;
                }
                callback.onDownloadResult(true, (String) getResult(0), (Integer) getResult(1));
                break;
        }
    }

    /**
     * get font file url
     */
    public final void downloadFontFile() {
        // fontId must be a decimal string; Integer.parseInt runs before the try, so a non-numeric
        // id throws here.
        int fontId = Integer.parseInt((String) getArg(0));
        try {
            Response<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> response =
                    NewMarketCallFactory.getInstance().getResourceDownloadForMediaV1(fontId).execute();

            if (!response.isSuccessful()) {
                return;
            }

            MarkCloudBaseRes<MarkCloudMediaDownDetailBean> rspRes = response.body();
            if (rspRes == null) {
                return;
            }

            if (!rspRes.isSuc()) {
                Logger.error("TextFontJob", "cloud err code == " + rspRes.getCode() + ", msg == " + rspRes.getMessage());
                return;
            }

            MarkCloudMediaDownDetailBean data = rspRes.getData();
            // Order matches deliverResult: the URL first, then the position argument echoed back
            // as an Integer.
            setResult(true, data.download_url, getArg(1));
        } catch (Exception ex) {
        }
    }

    /**
     * 1. get online fonts list
     * 2. merge online data to local
     */
    public final void mergeOnlineFonts() {
        ArrayList<FontItem> fonts = (ArrayList<FontItem>) getArg(0);
        // Holds the keys already in the incoming list so matching cloud entries are not added
        // twice.
        HashMap<String, String> keyMap = new HashMap<>(20);
        for (FontItem item : fonts) {
            keyMap.put(item.getFontName(), item.getFontName());
        }

        Response<MarkCloudBaseRes<MarkCloudListBean>> response;
        try {
            response = NewMarketCallFactory.getInstance().getFont(1, 100).execute();
        } catch (Exception ex) {
            // Any exception from the call becomes a failed list result.
            setResult(false, false, null);
            return;
        }

        if (!response.isSuccessful()) {
            setResult(false, false, null);
            return;
        }

        MarkCloudBaseRes<MarkCloudListBean> rspRes = response.body();
        if (rspRes == null) {
            setResult(false, false, null);
            return;
        }

        if (!rspRes.isSuc()) {
            Logger.error("TextFontJob", "cloud err code == " + rspRes.getCode() + ", msg == " + rspRes.getMessage());
            return;
        }

        MarkCloudListBean beans = rspRes.getData();
        // Every converted bean is kept for the cache, including those skipped below, so later
        // local loads see the full cloud set.
        ArrayList<MarketCommonBean> cloudData = new ArrayList<>(beans.data.size());
        for (MarkCloudDetailBean bean : beans.data) {
            MarketCommonBean commonBean = MarketConverter.convert(bean);
            cloudData.add(commonBean);

            // A bean counts as already listed when its only-key maps to a non-empty value in
            // keyMap.
            if (!TextUtils.isEmpty(keyMap.get(commonBean.getOnlyKey()))) {
                continue;
            }

            FontDownloader downloader = new FontDownloader(commonBean);
            FontItem fontItem = new FontItem(downloader, commonBean.getOnlyKey(), commonBean.getPicture(), commonBean.getId());
            fonts.add(fontItem);
        }

        // Caching here lets the next loadLocalFonts add cloud entries itself and stops the picker
        // from queueing more merges.
        FontManager.getInstance().setMarketBeans(cloudData);
        // String.compareTo is case-sensitive, so "Raleway" sorts before "default" because
        // uppercase letters come first.
        fonts.sort((o1, o2) -> o1.getFontKey().compareTo(o2.getFontKey()));
        // false marks this as a merge result, which the picker treats as final.
        setResult(true, false, fonts);
    }

    /**
     * 1. get local fonts list
     * 2. merge cloud font to local
     */
    public final void loadLocalFonts() {
        ArrayList<FontItem> fonts = new ArrayList<>(20);
        HashMap<String, String> keyMap = new HashMap<>(20);

        FileQuery fileQuery = ResourceDownloadManager.getInstance().getFontStore();
        // The default entry has key "default", id "0", no picture and a downloader with no market
        // bean.
        FontDownloader defaultDownloader = new FontDownloader(null);
        fonts.add(new FontItem(defaultDownloader, "default",
                null, "0"));

        ArrayList<String> builtInFileNames = FontPreset.getBuiltInFileNames();
        int filesCount = fileQuery.size();

        for (int i = 0; i < filesCount; i++) {
            FileEntry entry = fileQuery.getItemAt(i);
            // Built-in files are not listed, but their keys (ids) are recorded so cloud entries with
            // the same key are skipped.
            if (builtInFileNames.contains(entry.getFileItem().getFileKind())) {
                keyMap.put(entry.getId(), entry.getId());
                continue;
            }

            String picUrl = entry.getFileItem().getCoverPath();
            // Falls back to the entry's thumbnail URL when no cover path is stored.
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = entry.getThumbnailUrl();
            }
            FontDownloader downloader = new FontDownloader(null);
            FontItem fontItem = new FontItem(downloader, entry.getId(), picUrl, entry.getId());
            // Reuses a name already registered for this entry; otherwise registers the file at its
            // path and uses the name that call returns.
            String nleName = FontManager.getInstance().getRegisteredFontName(entry.getName());
            if (TextUtils.isEmpty(nleName)) {
                nleName = FontManager.getInstance().registerFontFile(new File(entry.getPath()));
            }
            fontItem.setNleName(nleName);
            fonts.add(fontItem);
            // Recording the id lets the cloud pass below skip fonts already on disk.
            keyMap.put(entry.getId(), entry.getId());
        }

        ArrayList<MarketCommonBean> cloudBeans = FontManager.getInstance().getMarketBeans();
        if (!CollectionUtils.isEmpty(cloudBeans)) {
            for (MarketCommonBean commonBean : cloudBeans) {
                if (!TextUtils.isEmpty(keyMap.get(commonBean.getOnlyKey()))) {
                    continue;
                }
                FontDownloader cloudDownloader = new FontDownloader(commonBean);
                FontItem cloudItem = new FontItem(cloudDownloader, commonBean.getOnlyKey(), commonBean.getPicture(), commonBean.getId());
                fonts.add(cloudItem);
            }
        }

        fonts.sort((o1, o2) -> o1.getFontKey().compareTo(o2.getFontKey()));
        // true tells the picker this came from the local step, so it may queue a merge.
        setResult(true, true, fonts);
    }
}
