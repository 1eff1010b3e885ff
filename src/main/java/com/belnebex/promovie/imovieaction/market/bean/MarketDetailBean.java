/*
 * Holds a material's detail record parsed from JSON: identity, type, lock mode, download data,
 * previews and an optional LocalizedText. Title, name and description go through that localization
 * when it is present. getPreviews builds previewsProcessed lazily on its first call, keeping only
 * image previews and giving each one this item's localization. Later calls return that cached
 * list.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import com.google.gson.annotations.SerializedName;

import app.market.language.LocalizedText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 素材商店-素材类型详情页面
 */
public class MarketDetailBean {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("md5")
    public String md5;
    @SerializedName("android_purchase_id")
    public String android_purchase_id;
    @SerializedName("version")
    public String version;
    @SerializedName("picture")
    public String picture;
    @SerializedName("type_name")
    public String typeName;
    //锁定方式：1-免费，2-vip
    @SerializedName("lock_mode")
    public int lockMode;

    @SerializedName("lang")
    public LocalizedText language;

    @SerializedName("download_url")
    public String downloadUrl;
    public HashMap<String, String> mChildDownloadUrl;
    @SerializedName("previews")
    public List<MarketDetailPreviewsBean> previews;

    @SerializedName("remaining_time_for_free")
    public int remainingTimeForFree;
    @SerializedName("start_time_of_free")
    public String startTimeOfFree;
    @SerializedName("end_time_of_free")
    public String endTimeOfFree;
    @SerializedName("limited_free_tips")
    public String limitedFreeTips;

    /**
     * Uses the same type-to-category mapping as the banner and common beans; any value outside 1
     * to 7 gives null.
     */
    public String getDetailType() {
        String detailType;
        switch (type) {
            case 1:
                detailType = "filters";
                break;
            case 2:
                detailType = "stickers";
                break;
            case 3:
                detailType = "captions";
                break;
            case 4:
                detailType = "functions";
                break;
            case 5:
                detailType = "transitions";
                break;
            case 6:
                detailType = "effects";
                break;
            case 7:
                detailType = "overlays";
                break;
            default:
                detailType = null;
                break;
        }
        return detailType;
    }

    /**
     * Cache for getPreviews, where null means not built yet. Once set it is not rebuilt, so later
     * changes to previews or language do not reach it.
     */
    public List<MarketDetailPreviewsBean> previewsProcessed;


    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMd5() {
        return md5;
    }

    public String getAndroid_purchase_id() {
        return android_purchase_id;
    }

    public boolean isVipOnly() {
        return lockMode == 2;
    }

    public String getVersion() {
        return version;
    }

    public String getPicture() {
        return picture;
    }


    public boolean isFilter() {
        return type == 1;
    }

    public boolean isSticker() {
        return type == 2;
    }

    public boolean isFunction() {
        return type == 4;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isFree() {
        return lockMode == 1;
    }

    /**
     * Always false, whatever the free-time fields hold; no countdown is computed in this class.
     */
    public boolean isLimitedFree() {
        return false;
    }

    public String getName() {
        if (language == null) {
            return name;
        }
        return language.getValue(name);
    }

    public String getTitle() {
        if (language == null) {
            return title;
        }
        return language.getValue(title);
    }

    public String getDesc() {
        if (language == null) {
            return desc;
        }
        return language.getValue(desc);
    }

    public List<MarketDetailPreviewsBean> getPreviews() {
        // The first call builds the list; a null previews field yields an empty list rather than
        // null.
        if (previewsProcessed == null) {
            previewsProcessed = new ArrayList<>();
            if (previews != null) {
                for (MarketDetailPreviewsBean previewsBean : previews) {
                    // Non-image previews are dropped, and each kept bean is given this item's
                    // language.
                    if (previewsBean.isImage()) {
                        previewsBean.setLanguage(language);
                        previewsProcessed.add(previewsBean);
                    }
                }
            }
        }
        return previewsProcessed;
    }
}
