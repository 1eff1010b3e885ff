/*
 * Gson model of a sound resource entry with name, source and duration strings; the empty
 * constructor serves Gson and the three-argument one builds entries directly.
 */
package com.belnebex.promovie.imovieaction.resource.impl.sound;

import com.google.gson.annotations.SerializedName;

public final class SoundResourceInfoBean {
    @SerializedName("name")
    public String name;
    @SerializedName("source")
    public String source;
    /**
     * Duration stays a string exactly as it appears in the JSON.
     */
    @SerializedName("duration")
    public String duration;

    public SoundResourceInfoBean() {}

    public SoundResourceInfoBean(String name, String source, String duration) {
        this.name = name;
        this.source = source;
        this.duration = duration;
    }
    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

}
