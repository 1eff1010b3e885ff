/*
 * Signs the download request. disposeAppSign builds the query "app_key=…&id=…&ts=…" from the
 * inherited fields and HMAC-SHA256s it keyed by app_key, storing the result in app_sign.
 */
package com.belnebex.promovie.imovieaction.api.bean;

import com.belnebex.promovie.imovieaction.api.ApiUtils;

/**
 * Download-info request for one market resource; signed over app_key, id and ts.
 */
public class MarkCloudDownReq extends MarkCloudBaseReq {
    public int id;

    @Override
    public void disposeAppSign() {
        // The field order and the separators must match what the server signs, or the signature
        // won't verify.
        app_sign = ApiUtils.sha256HMac("app_key=" + app_key + "&id=" + id + "&ts=" + ts, app_key);
    }
}
