/*
 * Holds one download group: its names, icons, version and supported languages, plus the
 * downloadable items it contains, each a MarkCloudDownDetailBean.
 */
package com.belnebex.promovie.imovieaction.api.bean;

import com.google.gson.annotations.JsonAdapter;
import com.cydalin.common.json.StringTypeAdapter;

import java.util.ArrayList;

public class MarkCloudDownListBean {

    public String last_modified;
    public String name;
    public int id;
    public String slug;
    public int type;
    public ArrayList<String> supported_language;
    /**
     * Read through StringTypeAdapter rather than Gson's default string handling.
     */
    @JsonAdapter(StringTypeAdapter.class)
    public String language;
    public String group_name;
    public String icon_title;
    public String entry_icon;
    public String entry_icon_select;
    public String version;
    public ArrayList<MarkCloudDownDetailBean> items;

}
