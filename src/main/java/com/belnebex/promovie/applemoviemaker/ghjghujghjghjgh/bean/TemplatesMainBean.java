/*
 * Models the template catalogue as the template server sends it, in the shape Gson maps from JSON.
 * Field names match the JSON keys, except enUS, which @SerializedName reads from the "en-US" key.
 * res_list holds the templates and category_list the categories, and a template belongs to a
 * category when their cid strings match. Every class is Serializable, so the whole tree can go in
 * an Intent or Bundle. Getters return the stored objects themselves. Missing keys leave fields
 * null, or 0 for lock_mode, which then reads as free.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The template catalogue as the template server sends it: the templates and their categories.
 */
public class TemplatesMainBean implements Serializable {
    public List<ResListBean> res_list;
    public List<CategoryListBean> category_list;

    public List<ResListBean> getRes_list() {
        return res_list;
    }

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    /** One template. desc is the key of its name in lang. */
    public static class ResListBean implements Serializable {
        public String id;
        /**
         * The category id as a string, the same kind of value as CategoryListBean.cid.
         */
        public String cid;
        public String desc;
        public String download_url;
        public String md5;
        /** 0 free, otherwise locked for non-Pro users. */
        public int lock_mode;
        /**
         * Only the url is read from the cover object.
         */
        public UrlBean cover;
        /**
         * Also a UrlBean, so the preview video's URL sits beside its md5 and clip data.
         */
        public PreviewsBean previews;
        public LangBean lang;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getMd5() {
            return md5;
        }

        public int getLock_mode() {
            return lock_mode;
        }

        public UrlBean getCover() {
            return cover;
        }

        public PreviewsBean getPreviews() {
            return previews;
        }

        public LangBean getLang() {
            return lang;
        }
    }

    public static class UrlBean implements Serializable {
        public String url;

        public String getUrl() {
            return url;
        }
    }

    /** The preview video of a template and the number and length of the clips it takes. */
    public static class PreviewsBean extends UrlBean {
        public String md5;
        /**
         * Both clip fields stay strings as sent, not numbers.
         */
        public String clip_count;
        public String clip_duration;

        public String getMd5() {
            return md5;
        }

        public String getClip_count() {
            return clip_count;
        }

        public String getClip_duration() {
            return clip_duration;
        }
    }

    public static class LangBean implements Serializable {
        @SerializedName("en-US")
        public HashMap<String, String> enUS;

        public HashMap<String, String> getEnUS() {
            return enUS;
        }
    }

    public static class CategoryListBean implements Serializable {
        public String cid;
        public String name;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }
}
