/*
 * Holds one material item's details as public snake_case fields that Gson fills straight from JSON
 * keys. It includes nested lists of preview media and a limited-free activity block.
 */
package com.belnebex.promovie.imovieaction.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.cydalin.common.json.StringTypeAdapter;

import java.util.ArrayList;

public class MarkCloudDetailBean {

    public String last_modified;
    public String name;
    public String create_time;
    public String id;
    public String relate_type;
    public ArrayList<PreviewUrlBean> preview_url;
    public ArrayList<String> thumbnail_url;
    public String slug;
    public String purchase_id;
    public String type_name;
    public int type;
    public String keywords;
    /**
     * Parsed through StringTypeAdapter instead of Gson's default string handling.
     */
    @JsonAdapter(StringTypeAdapter.class)
    public String language;
    public String description;
    public int lock_mode;
    public String version;
    public String android_purchase_id;
    public ActivityBean activity;

    public int product_line;

    /**
     * These are non-static inner classes, so each instance belongs to an enclosing
     * MarkCloudDetailBean.
     */
    public class PreviewUrlBean {

        public String title;
        public String type;
        public String url;
        public String poster;
    }

    public class ActivityBean {

        public String limited_free_tips;
        public String start_time_of_free;
        public String end_time_of_free;
        public int remaining_time_for_free;
    }
}
