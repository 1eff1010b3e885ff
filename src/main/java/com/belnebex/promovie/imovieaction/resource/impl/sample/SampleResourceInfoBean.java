/*
 * Gson model of a sample resource entry with name, cover, source and duration strings; the empty
 * constructor serves Gson and the full one serves code.
 */
package com.belnebex.promovie.imovieaction.resource.impl.sample;

import com.google.gson.annotations.SerializedName;

public final class SampleResourceInfoBean {
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("source")
    public String source;
    /**
     * Set by both constructors and by Gson, but it has no getter, so code reads the field
     * directly.
     */
    @SerializedName("duration")
    public String duration;

    public SampleResourceInfoBean() {}

    public SampleResourceInfoBean(String name, String cover, String source, String duration) {
        this.name = name;
        this.cover = cover;
        this.source = source;
        this.duration = duration;
    }
    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

}
