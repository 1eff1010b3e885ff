/*
 * Gson model of a music resource entry: name, cover, source and duration strings read from the
 * JSON keys of the same names, with a getter for each and a constructor for building entries in
 * code.
 */
package com.belnebex.promovie.imovieaction.resource.impl.music;

import com.google.gson.annotations.SerializedName;

public final class MusicResourceInfoBean {
    public MusicResourceInfoBean() {}

    public MusicResourceInfoBean(String name, String cover, String source, String duration) {
        this.name = name;
        this.cover = cover;
        this.source = source;
        this.duration = duration;
    }

    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    @SerializedName("source")
    public String source;
    /**
     * Kept as a string, so turning it into a number is left to the caller.
     */
    @SerializedName("duration")
    public String duration;

    public String getCover() {
        return cover;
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
