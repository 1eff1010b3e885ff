/*
 * Gson model of a downloadable asset, filled from JSON keys, with getters and a lookup key that
 * prefers the slug.
 */
package com.belnebex.promovie.imovieaction.resource.impl.assets;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class AssetsResourceConfig {
    @SerializedName("id")
    public String mID;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("slug")
    public String onlyKey;
    @SerializedName("version")
    public String version;

    public String getId() {
        return mID;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * When the slug is null or empty the id is used instead, so a config without a slug still
     * yields a key.
     */
    public String getKey() {
        return TextUtils.isEmpty(onlyKey) ? getId() : onlyKey;
    }

    public String getVersion() {
        return version;
    }
}
