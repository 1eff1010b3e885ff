/*
 * Holds a downloadable media resource; unlike the item download bean, its id is a string and it
 * carries type fields.
 */
package com.belnebex.promovie.imovieaction.api.bean;

public class MarkCloudMediaDownDetailBean {

    public int type;
    public String slug;
    public String type_name;
    public String version;
    public String md5_file;
    public String download_url;
    public String last_modified;
    public String name;
    public String id;
}
