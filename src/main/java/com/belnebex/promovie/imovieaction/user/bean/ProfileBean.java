/*
 * Maps a user profile JSON object onto public fields through Gson SerializedName keys, with a
 * nested BaseInfoBean for the base_info object. Only endtime and vip_type have getters; every
 * other field is read directly. Compared with LoginHttpInfo, uid is an int here, and the class
 * adds agent, interest, vip name, co-auth and e-commerce fields.
 */
package com.belnebex.promovie.imovieaction.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileBean {

    /**
     * Each key equals its field name, so a field can be renamed without breaking parsing as long
     * as the annotation string stays the same.
     */
    @SerializedName("base_info")
    public BaseInfoBean base_info;
    @SerializedName("id")
    public int id;
    @SerializedName("vip_type")
    public int vip_type;
    /**
     * An int here, though LoginHttpInfo.DataBean.uid is a String; Gson throws when the JSON value
     * is a non-numeric string.
     */
    @SerializedName("uid")
    public int uid;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("status")
    public int status;
    @SerializedName("inputtime")
    public int inputtime;
    @SerializedName("updatetime")
    public int updatetime;
    @SerializedName("spread_origin")
    public int spread_origin;
    @SerializedName("reg_ip")
    public String reg_ip;
    @SerializedName("reg_origin")
    public int reg_origin;
    @SerializedName("reg_location")
    public String reg_location;
    /**
     * endtime is the only long time field. inputtime, updatetime and the coauth and ecommerce
     * times are int, which caps them at 2147483647.
     */
    @SerializedName("endtime")
    public long endtime;
    @SerializedName("industry")
    public int industry;
    @SerializedName("agent_id")
    public int agent_id;
    @SerializedName("interest")
    public String interest;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a map, a list,
     * a string, or a Double for any number.
     */
    @SerializedName("pay_mode")
    public Object pay_mode;
    @SerializedName("vip_name")
    public String vip_name;
    @SerializedName("coauth_status")
    public int coauth_status;
    @SerializedName("coauth_starttime")
    public int coauth_starttime;
    @SerializedName("coauth_endtime")
    public int coauth_endtime;
    @SerializedName("ecommerce_vip_type")
    public int ecommerce_vip_type;
    @SerializedName("ecommerce_endtime")
    public int ecommerce_endtime;


    /**
     * Returns the raw endtime with no unit conversion and no default beyond 0 when the key was
     * absent.
     */
    public long getEndtime() {
        return endtime;
    }

    public int getVip_type() {
        return vip_type;
    }

    /**
     * Nested profile block. Unlike LoginHttpInfo.BaseInfoBean, it adds customer_id, customer_email
     * and init_pass, and has no token, callback or redirect fields.
     */
    public static class BaseInfoBean {

        @SerializedName("uid")
        public int uid;
        @SerializedName("member_id")
        public String member_id;
        @SerializedName("username")
        public String username;
        @SerializedName("customer_id")
        public int customer_id;
        @SerializedName("customer_email")
        public String customer_email;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("firstname")
        public String firstname;
        @SerializedName("lastname")
        public String lastname;
        @SerializedName("title")
        public String title;
        @SerializedName("sex")
        public int sex;
        @SerializedName("birthday")
        public String birthday;
        @SerializedName("country")
        public String country;
        @SerializedName("company")
        public String company;
        @SerializedName("address")
        public String address;
        @SerializedName("status")
        public int status;
        @SerializedName("industry")
        public int industry;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("product_id")
        public int product_id;
        @SerializedName("type")
        public int type;
        @SerializedName("create_time")
        public String create_time;
        @SerializedName("update_time")
        public String update_time;
        @SerializedName("login_time")
        public String login_time;
        @SerializedName("login_ip")
        public String login_ip;
        @SerializedName("auth_status")
        public int auth_status;
        @SerializedName("mobile_auth")
        public String mobile_auth;
        @SerializedName("email")
        public String email;
        @SerializedName("email_auth")
        public String email_auth;
        @SerializedName("reg_ip")
        public String reg_ip;
        @SerializedName("web_site")
        public String web_site;
        @SerializedName("remark")
        public String remark;
        @SerializedName("init_pass")
        public int init_pass;
        /**
         * List<?> leaves elements untyped, so Gson builds them as generic values, whereas
         * LoginHttpInfo declares the same keys as List<Integer> and List<String>.
         */
        @SerializedName("auth")
        public List<?> auth;
        @SerializedName("auth_name")
        public List<?> auth_name;
        @SerializedName("reserved")
        public String reserved;
    }
}
