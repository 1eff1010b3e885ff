/*
 * Serializable so it can travel in an Intent extra, as CenteriOmvieActivity does. It offers
 * getters only: the uid, the email and the two tokens.
 */
package com.belnebex.promovie.imovieaction.user.bean;

import java.io.Serializable;

/**
 * Signed-in account returned by log in, register and the third-party login poll.
 */
public class UserBean implements Serializable {
    public long uid;
    public String email;
    public String access_token;
    public String auto_login_token;

    public long getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAuto_login_token() {
        return auto_login_token;
    }
}
