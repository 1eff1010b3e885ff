/*
 * Holds the home screen's template banners as deserialized data: a list of banner configs, each
 * with an image, a display page, a jump URL and a VIP type, all as strings. Both classes are
 * Serializable, so a whole banner list can travel in a Bundle or Intent. display_page and vip_type
 * have setters but no getters, so code reads them from the public fields.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The template banners of the home screen.
 */
public class TemplatesBannerBean implements Serializable {
    /**
     * Null when the source carried no banner list; the getter returns the list itself.
     */
    public List<BannerConfigBean> banner_config;

    public List<BannerConfigBean> getBanner_config() {
        return banner_config;
    }

    public static class BannerConfigBean implements Serializable {
        public String banner_img;
        public String display_page;
        public String jump_url;
        public String vip_type;

        public String getBanner_img() {
            return banner_img;
        }

        public void setBanner_img(String banner_img) {
            this.banner_img = banner_img;
        }

        public void setDisplay_page(String display_page) {
            this.display_page = display_page;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }
    }
}
