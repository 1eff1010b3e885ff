/*
 * Data holder for one carousel page. CycleView's adapter loads imageUrl when it is non-empty and
 * otherwise paints a flat colour, so a page built with the custom constructor always gets the
 * colour.
 */
package com.belnebex.promovie.applemoviemaker.view.banner;

/**
 * One page of the home promotion carousel: an image banner (id and image url) or a built-in banner
 * drawn by the app (id of its promotion config, custom = true).
 */
public class CycleModel {
    public String id;
    public String imageUrl;
    public boolean custom;

    public CycleModel(String id, boolean custom) {
        this.id = id;
        this.custom = custom;
    }

    public CycleModel(String id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
