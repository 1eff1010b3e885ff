/*
 * Shared string constants: file-name suffixes and a cover file name used for saved project data,
 * plus the Android package names of several other apps, kept in one place so callers compare
 * against identical values.
 */
package com.cydalin.mid.project;

public class ConstantKey {

    public static final String PROJECT_INFO_SOURCE_SUFFIX = ".project";
    public static final String NLE_DATA_SOURCE_SUFFIX = ".nledata";

    public static final String NLE_PROJECT_COVER = "cover.jpg";

    public static final String PACKAGENAME_WHATSAPP = "com.whatsapp";
    public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGENAME_TUMBLR = "com.tumblr";
    public static final String PACKAGENAME_YOUTUBE = "com.zenrorix.asdasdd.youtube";


    public static final String PACKAGENAME_TIKTOK = "com.zhiliaoapp.musically";

}
