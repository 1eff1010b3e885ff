/*
 * Maps one Gson-parsed Giphy item: its id, its kind, and the renditions whose urls and sizes the
 * app reads.
 */
package com.belnebex.promovie.imovieaction.giphy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One GIF or sticker of a Giphy answer, with the renditions the app uses.
 */
public class GiphySearchBean {
    public String id;
    public String type;
    @SerializedName("is_sticker")
    public int isSticker;
    public Images images;

    public boolean getIsSticker() {
        // Either flag counts. A missing is_sticker parses as 0, and a null type gives false
        // because equals is called on the literal.
        return isSticker == 1 || "sticker".equals(type);
    }

    public static class Images {
        public Rendition original;
        public Rendition looping;
        @SerializedName("fixed_width_small")
        public Rendition fixedWidthSmall;
        @SerializedName("fixed_height_small")
        public Rendition fixedHeightSmall;
    }

    public static class Rendition {
        public String url;
        public String mp4;
        public String width;
        /**
         * Width and height are kept as strings here, not numbers.
         */
        public String height;
    }
}
