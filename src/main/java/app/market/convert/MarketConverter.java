/*
 * Maps the market server's item beans onto MarketCommonBean. convert copies one item's fields,
 * picture, previews and free-time data. convertList runs convert over a page and drops the empty
 * results. applyDownloadUrls takes a bean that convert already produced and adds a
 * file-name-to-URL map built from the package's download list. All methods are static and keep no
 * state.
 */
package app.market.convert;

import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownDetailBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudDownListBean;
import com.belnebex.promovie.imovieaction.api.bean.MarkCloudListBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.belnebex.promovie.imovieaction.market.bean.MarketDetailPreviewsBean;
import com.cydalin.common.gson.GsonHelper;

import app.market.language.LocalizedText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the market server's beans into the app's MarketCommonBean.
 */
public final class MarketConverter {

    /** Null in, null out. */
    public static MarketCommonBean convert(MarkCloudDetailBean detail) {
        if (detail == null) {
            return null;
        }
        MarketCommonBean bean = new MarketCommonBean();
        bean.setId(detail.id);
        bean.setOnlyKey(detail.slug);
        bean.setType(detail.type);
        bean.setTypeName(detail.type_name);
        bean.setReplaceName(detail.name);
        bean.setReplaceDesc(detail.description);
        bean.setVersion(detail.version);
        bean.setLockMode(detail.lock_mode);
        bean.setAndroid_purchase_id(detail.android_purchase_id);
        // The item's language field is parsed into a LocalizedText, the translation table that is
        // also handed to every preview below.
        bean.setLanguage(GsonHelper.fromJson(detail.language, LocalizedText.class));
        // Only the first thumbnail becomes the picture; a null or empty list leaves the picture
        // unset rather than failing on get(0).
        if (detail.thumbnail_url != null && !detail.thumbnail_url.isEmpty()) {
            bean.setPicture(detail.thumbnail_url.get(0));
        }
        // A null preview list leaves the previews unset, while an empty one sets an empty list;
        // each preview keeps its title, type and URL and gets the item's translations.
        if (detail.preview_url != null) {
            ArrayList<MarketDetailPreviewsBean> previews = new ArrayList<>(detail.preview_url.size());
            for (MarkCloudDetailBean.PreviewUrlBean url : detail.preview_url) {
                MarketDetailPreviewsBean preview = new MarketDetailPreviewsBean();
                preview.title = url.title;
                preview.type = url.type;
                preview.url = url.url;
                preview.setLanguage(bean.getLanguage());
                previews.add(preview);
            }
            bean.setPreviews(previews);
        }
        // Without an activity block the four free-time fields stay as the new bean has them.
        if (detail.activity != null) {
            bean.setLimitedFreeTips(detail.activity.limited_free_tips);
            bean.setStartTimeOfFree(detail.activity.start_time_of_free);
            bean.setEndTimeOfFree(detail.activity.end_time_of_free);
            bean.setLimitedFreeTime(detail.activity.remaining_time_for_free);
        }
        return bean;
    }

    /** The page's items in order; an empty list for a missing page. */
    public static ArrayList<MarketCommonBean> convertList(MarkCloudListBean list) {
        ArrayList<MarketCommonBean> result = new ArrayList<>();
        if (list == null || list.data == null) {
            return result;
        }
        for (MarkCloudDetailBean detail : list.data) {
            MarketCommonBean bean = convert(detail);
            // convert returns null only for a null entry, so null entries in the page are skipped
            // and the rest keep their order.
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Gives the bean the files of its package: each item's and icon's file name to its URL. */
    public static void applyDownloadUrls(MarketCommonBean bean, MarkCloudDownListBean list) {
        if (bean == null || list == null || list.items == null) {
            return;
        }
        // Item files and icons share one map, so a later entry with the same name overwrites an
        // earlier one, including an icon named like an item file.
        HashMap<String, String> urls = new HashMap<>();
        for (MarkCloudDownDetailBean item : list.items) {
            // Null entries, and names or URLs that are null, are skipped rather than stored.
            if (item != null && item.item != null && item.download_url != null) {
                urls.put(item.item, item.download_url);
            }
            if (item != null && item.icon != null && item.thumbnail_url != null) {
                urls.put(item.icon, item.thumbnail_url);
            }
        }
        bean.setChildDownloadUrl(urls);
    }
}
