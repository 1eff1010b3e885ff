/*
 * Holds one Giphy item after its search fields have been copied in through the setters. The
 * sticker flag decides both which url getDownloadUrl returns and which prefix the store key gets.
 */
package com.belnebex.promovie.imovieaction.giphy.bean;

/**
 * A GIF or sticker as the app lists and downloads it: stickers download the gif, others the mp4.
 */
public class GifDetailBean {
    public String keyword;
    public String gifId;
    /**
     * The paging offset of the result page this item came from; it can be set but there is no
     * getter.
     */
    public int offset;
    public boolean sticker;
    public String smallUrl;
    public String gifUrl;
    public String mp4Url;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGifId() {
        return gifId;
    }

    public void setGifId(String gifId) {
        this.gifId = gifId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isSticker() {
        return sticker;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getDownloadUrl() {
        // Returns gifUrl for a sticker and mp4Url otherwise. Either may be null if its setter was
        // never called.
        return sticker ? gifUrl : mp4Url;
    }

    /** The store key of the download: one per Giphy id and kind. */
    public String getOnlyKey() {
        // For id abc, a sticker gives giphy_sticker_abc and a gif gives giphy_gif_abc, so the same
        // id in both kinds never clashes.
        return (sticker ? "giphy_sticker_" : "giphy_gif_") + gifId;
    }

    public String getName() {
        return gifId;
    }
}
