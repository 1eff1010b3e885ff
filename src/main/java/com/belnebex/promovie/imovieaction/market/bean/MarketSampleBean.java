/*
 * Maps one downloadable market file from its Gson fields. getOnlyKey falls back to the id when the
 * server sends no only_key, so every item still has a store key.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One downloadable market file (a sample clip here; music and sound effects have the same fields).
 */
public class MarketSampleBean implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("picture")
    public String picture;
    @SerializedName("download_url")
    public String downloadUrl;
    @SerializedName("version")
    public String version;
    /**
     * Has a getter but no setter, unlike the fields above it.
     */
    @SerializedName("md5")
    public String md5;
    @SerializedName("only_key")
    public String onlyKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    /** The store key of the download; the id when the server sends none. */
    public String getOnlyKey() {
        // For id 12 with no only_key this gives 12. An empty only_key string is not null, so it is
        // returned as is.
        return onlyKey == null ? id : onlyKey;
    }
}
