/*
 * Holds one market banner, parsed from JSON or built in code, with an id, a picture and an integer
 * type. A type of -1 marks a banner that leads to subscription, while other values map to a
 * material category name.
 */
package com.belnebex.promovie.imovieaction.market.bean;

import com.google.gson.annotations.SerializedName;

public class MarketBannerBean {

    public static final int TYPE_SUBSCRIBE = -1;

    @SerializedName("id")
    public String id;
    @SerializedName("picture")
    public String picture;
    @SerializedName("type")
    public int type;

    public MarketBannerBean(String id, int type, String picture) {
        this.id = id;
        this.type = type;
        this.picture = picture;
    }

    public boolean isGotoSubscribe() {
        return this.type == TYPE_SUBSCRIBE;
    }

    /**
     * Maps types 1 to 7 to a category name; for example 3 gives "captions". The subscribe value -1
     * and any other unlisted value give null.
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

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }
}
