/*
 * Request base holding a Unix-seconds timestamp set at construction, an app key, and a signature
 * that subclasses compute in disposeAppSign.
 */
package com.belnebex.promovie.imovieaction.api.bean;

/**
 * 素材相关接口基类
 *
 */
public abstract class MarkCloudBaseReq {
    public int ts = (int) (System.currentTimeMillis() / 1000L);
    public String app_key = "YOUR_APP_KEY";
    public String app_sign;

    abstract public void disposeAppSign();
}
