/*
 * Maps one Gson-parsed preview. The title is only translated once a LocalizedText has been
 * attached after parsing.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import com.google.gson.annotations.SerializedName;

import app.market.language.LocalizedText;

/**
 * One preview of a market item: an image or a video at url, with a title to translate.
 */
public class MarketDetailPreviewsBean {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    /** "image" or "video". */
    @SerializedName("type")
    public String type;

    /**
     * Marked transient so Gson skips it; it must be set with setLanguage after parsing.
     */
    public transient LocalizedText language;

    public boolean isImage() {
        // Any other type, or none, is not treated as an image.
        return "image".equals(type);
    }

    public void setLanguage(LocalizedText language) {
        this.language = language;
    }

    public String getTitle() {
        // With a LocalizedText, the raw title is the lookup key; without one, the raw title is
        // returned.
        return language == null ? title : language.getValue(title);
    }

    public String getUrl() {
        return url;
    }
}
