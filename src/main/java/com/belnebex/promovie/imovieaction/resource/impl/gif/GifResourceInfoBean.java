/*
 * Gson model of a GIF resource entry holding a name and a source, built either by Gson through the
 * empty constructor or directly in code.
 */
package com.belnebex.promovie.imovieaction.resource.impl.gif;

import com.google.gson.annotations.SerializedName;

public final class GifResourceInfoBean {
    @SerializedName("name")
    public String name;
    @SerializedName("source")
    public String source;

    public GifResourceInfoBean() {}

    public GifResourceInfoBean(String name, String source) {
        this.name = name;
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
