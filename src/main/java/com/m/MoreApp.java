/*
 * Holds one promoted app as parsed from the remote JSON by RemotesMoreApp: package name, icon and
 * cover URLs, description, title and a priority number. Every field is a plain mutable value with
 * a getter and setter; the package name is exposed through getPkm and setPkm.
 */
package com.m;

public class MoreApp {
    private String packageName, linkIcon, des, linkBanner, name;
    /**
     * Parsed from the JSON priority string; processData picks entries at random without consulting
     * it.
     */
    private int priority;


    /**
     * Mind the argument order: name comes fifth, after linkBanner, not next to the package name.
     */
    public MoreApp(String packageName, String linkIcon, String des, String linkBanner, String name, int priority) {
        this.packageName = packageName;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    public String getPkm() {
        return packageName;
    }

    public void setPkm(String packageName) {
        this.packageName = packageName;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
