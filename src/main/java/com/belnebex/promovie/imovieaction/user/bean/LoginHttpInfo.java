/*
 * Models a login response as the inherited code and message plus a data object. That data object
 * holds account fields and a nested base info block with profile, auth and token fields.
 */
package com.belnebex.promovie.imovieaction.user.bean;

import com.cydalin.common.json.GsonableObject;

import java.util.List;

public class LoginHttpInfo extends BaseUserHttpInfo {

    public DataBean data;

    public static class DataBean extends GsonableObject {
        public BaseInfoBean base_info;

        public int id;
        public int vip_type;
        public String uid;
        public String mobile;
        public String nickname;
        public String weibo_uid;
        public int status;
        public String weibo_access_token;
        public int inputtime;
        public int updatetime;
        public int spread_origin;
        public String reg_ip;
        public int reg_origin;
        public String reg_location;
        public long endtime;
        public int industry;
        /**
         * Typed as Object, so its concrete runtime type depends on how the payload is parsed;
         * check it before casting.
         */
        public Object pay_mode;
    }

    /**
     * Reached through DataBean.base_info. Its uid is an int while DataBean.uid is a String, so the
     * two need conversion before comparing.
     */
    public static class BaseInfoBean extends GsonableObject{
        public int uid;
        public String member_id;
        public String username;
        public String callback;
        public String email;
        public String nickname;
        public String mobile;
        public String firstname;
        public String lastname;
        public String title;
        public int sex;
        public String birthday;
        public String country;
        public String company;
        public String web_site;
        public String address;
        public int status;
        public int industry;
        public String avatar;
        public int product_id;
        public int type;
        public String create_time;
        public String update_time;
        public String login_time;
        public String login_ip;
        public String reg_ip;
        public int auth_status;
        public String mobile_auth;
        public String email_auth;
        public String redirect;
        public String reserved;
        public String remark;
        public String token;
        /**
         * auth and auth_name are separate lists; nothing here ties their sizes or element order
         * together.
         */
        public List<Integer> auth;
        public List<String> auth_name;
    }
}
