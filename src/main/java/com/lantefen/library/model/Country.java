/*
 * Gson model for one country entry. Each field is filled from the JSON key in its annotation, and
 * the getters return those fields unchanged.
 */
package com.lantefen.library.model;

import com.google.gson.annotations.SerializedName;

public class Country {
    public String getCode() {
        return mCode;
    }

    public String getDialCode() {
        return mDialCode;
    }

    public String getFlag() {
        return mFlag;
    }

    public String getName() {
        return mName;
    }

    @SerializedName("code")
    public String mCode;

    @SerializedName("phone_code")
    public String mDialCode;

    @SerializedName("flag")
    public String mFlag;

    @SerializedName("name")
    public String mName;

}
