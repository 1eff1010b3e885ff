/*
 * Holds one downloadable item: its file URL, MD5 checksum, version, names and images, keyed by
 * item_id.
 */
package com.belnebex.promovie.imovieaction.api.bean;

public class MarkCloudDownDetailBean {

    public String item;
    public String md5_file;
    public String download_url;
    public String last_modified;
    public String thumbnail_url;
    public String name;
    public String icon;
    public String version;
    public int item_id;
}
