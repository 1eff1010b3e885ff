/*
 * Holds one market material item parsed from JSON: lock mode, type, download data and an optional
 * LocalizedText. Name, description and limited-free tips go through that localization when it is
 * present, while the Replace accessors read and write the raw fields. Limited-free state combines
 * the remaining seconds with updateTime, the wall clock recorded by setLimitedFreeTime, and the
 * start and end date strings. isLimitedFree is true only when the item is not free, seconds
 * remain, and now lies strictly between the two dates.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.market.language.LocalizedText;
import app.base.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketCommonBean {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("name")
    public String name;
    /**
     * The JSON key "slug" is stored in onlyKey.
     */
    @SerializedName("slug")
    public String onlyKey;
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("picture")
    public String picture;
    @SerializedName("md5")
    public String md5;
    @SerializedName("android_purchase_id")
    public String android_purchase_id;
    @SerializedName("apple_purchase_id")
    public String apple_purchase_id;
    @SerializedName("version")
    public String version;
    //锁定方式：1-免费，2-vip
    @SerializedName("lock_mode")
    public int lockMode;
    @SerializedName("order")
    public String order;
    /**
     * Has no SerializedName; it is read and written through getPreviews and setPreviews.
     */
    public ArrayList<MarketDetailPreviewsBean> previewsProcessed;

    @SerializedName("download_url")
    public String downloadUrl;

    public HashMap<String, String> getChildDownloadUrl() {
        return mChildDownloadUrl;
    }

    /**
     * Has no SerializedName; isChildDownloadEmpty treats null the same as an empty map.
     */
    public HashMap<String, String> mChildDownloadUrl;

    /**
     * Stores the seconds left together with the moment they were set; getRemainingTimeForFree
     * counts down from this pair.
     */
    public void setLimitedFreeTime(int limitedFreeTime) {
        remainingTimeForFree = limitedFreeTime;
        updateTime = System.currentTimeMillis();
    }

    @SerializedName("remaining_time_for_free")
    public int remainingTimeForFree;


    @SerializedName("lang")
    public LocalizedText language;

    @SerializedName("start_time_of_free")
    public String startTimeOfFree;
    @SerializedName("end_time_of_free")
    public String endTimeOfFree;
    @SerializedName("limited_free_tips")
    public String limitedFreeTips;

    @SerializedName("type_name")
    public String typeName;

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


    public String getOnlyKey() {
        return onlyKey;
    }

    public void setOnlyKey(String onlyKey) {
        this.onlyKey = onlyKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public String getAndroid_purchase_id() {
        return android_purchase_id;
    }

    public void setAndroid_purchase_id(String android_purchase_id) {
        this.android_purchase_id = android_purchase_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setChildDownloadUrl(HashMap<String, String> mChildDownloadUrl) {
        this.mChildDownloadUrl = mChildDownloadUrl;
    }

    public boolean isChildDownloadEmpty() {
        return mChildDownloadUrl == null || mChildDownloadUrl.isEmpty();
    }

    /**
     * Every type except 4 ("functions") counts as needing a download, including unknown types
     * whose category is null.
     */
    public boolean isNeedDownload() {
        return !"functions".equals(getDetailType());
    }

    /**
     * A lock mode other than 1 or 2 is neither free nor VIP-only.
     */
    public boolean isVipOnly() {
        return lockMode == 2;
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


    public LocalizedText getLanguage() {
        return language;
    }

    public void setLanguage(LocalizedText language) {
        this.language = language;
    }

    /**
     * Returns the raw name when no localization was parsed; otherwise the raw value is handed to
     * LocalizedText.getValue. getDesc and getLimitedFreeTips follow the same pattern.
     */
    public String getName() {
        if (language == null) {
            return name;
        }
        return language.getValue(name);
    }

    /**
     * Returns the raw field without localization; paired with setReplaceDesc, as getReplaceName is
     * paired with setReplaceName.
     */
    public String getReplaceDesc() {
        return desc;
    }

    public String getReplaceName() {
        return name;
    }


    public String getDesc() {
        if (language == null) {
            return desc;
        }
        return language.getValue(desc);
    }

    public String getLimitedFreeTips() {
        if (language == null) {
            return limitedFreeTips;
        }
        return language.getValue(limitedFreeTips);
    }

    public boolean isFree() {
        return lockMode == 1;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getRemainingTimeForFree() {
        // Subtracts the elapsed wall-clock seconds from the stored value. For example, 600 stored
        // and 90 s later gives 510. The result falls below zero once the time runs out. While
        // updateTime is still 0, the whole epoch time in seconds is subtracted.
        return (int) (remainingTimeForFree - (System.currentTimeMillis() - updateTime) / 1000L);
    }

    public String getStartTimeOfFree() {
        return startTimeOfFree;
    }

    public void setStartTimeOfFree(String startTimeOfFree) {
        this.startTimeOfFree = startTimeOfFree;
    }

    public String getEndTimeOfFree() {
        return endTimeOfFree;
    }

    public void setEndTimeOfFree(String endTimeOfFree) {
        this.endTimeOfFree = endTimeOfFree;
        // An empty or null end time also sets the remaining seconds to -1, so
        // getRemainingTimeForFree is negative and isLimitedFree returns false.
        if (TextUtils.isEmpty(endTimeOfFree)) {
            this.remainingTimeForFree = -1;
        }
    }


    public boolean isLimitedFree() {
        // The checks run left to right and stop at the first false one, so the date strings are
        // parsed only for a non-free item with seconds left; both date bounds are strict.
        return (!isFree())&&(getRemainingTimeForFree()>0) && (System.currentTimeMillis() < DateUtils.parseDate(getEndTimeOfFree()).getTime()) && (System.currentTimeMillis() > DateUtils.parseDate(getStartTimeOfFree()).getTime());
    }

    public ArrayList<MarketDetailPreviewsBean> getPreviews() {
        return previewsProcessed;
    }

    public void setPreviews(ArrayList<MarketDetailPreviewsBean> previews) {
        this.previewsProcessed = previews;
    }


    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    public void setReplaceDesc(String replaceDesc) {
        this.desc = replaceDesc;
    }

    public void setReplaceName(String replaceName) {
        this.name = replaceName;
    }

    public void setLimitedFreeTips(String limitedFreeTips) {
        this.limitedFreeTips = limitedFreeTips;
    }

    /**
     * Set by setLimitedFreeTime to the current wall-clock millis; getRemainingTimeForFree measures
     * elapsed time from it.
     */
    public long updateTime;
}
