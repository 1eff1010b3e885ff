/*
 * Plain holder for one third-party login option: platform id and name, login URL, logo and uuid.
 * Each field has a getter and setter that read or write the public field directly.
 */
package com.belnebex.promovie.imovieaction.user.bean;

public class ThirdLoginBean {

    /**
     * The fields are public, so callers can skip the setters, and no setter validates its input,
     * so null strings pass through unchanged.
     */
    public int platform_id;
    public String platform_name;
    public String login_url;
    public String logo;
    public String uuid;

    public String getLogin_url() {
        return login_url;
    }

    public String getLogo() {
        return logo;
    }

    public int getPlatform_id() {
        return platform_id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPlatform_id(int platform_id) {
        this.platform_id = platform_id;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
