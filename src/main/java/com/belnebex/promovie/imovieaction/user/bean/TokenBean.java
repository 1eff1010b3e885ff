/*
 * Holds only the access_token string from the account reply, read through its getter.
 */
package com.belnebex.promovie.imovieaction.user.bean;

/**
 * Client token issued by the account API.
 */
public class TokenBean {
    public String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
