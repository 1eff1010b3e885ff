/*
 * Gson model of a font resource entry with name, source and icon strings; the empty constructor
 * serves Gson and the three-argument one builds entries in code.
 */
package com.belnebex.promovie.imovieaction.resource.impl.font;

import com.google.gson.annotations.SerializedName;

public final class FontResourceInfoBean {
    @SerializedName("name")
    public String name;
    @SerializedName("source")
    public String source;
    @SerializedName("icon")
    public String icon;

    public FontResourceInfoBean() {}

    public FontResourceInfoBean(String name, String source, String icon) {
        this.name = name;
        this.source = source;
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }

    public String getSource() {
        return source;
    }
}
